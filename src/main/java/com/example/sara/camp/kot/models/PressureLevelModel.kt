/*
 * Holds per-level display sizes, margin, animation file and progress value.
 */
package com.example.sara.camp.kot.models

class PressureLevelModel(val level: Int, val margin: Int, var width: Int, var height: Int, val animationFileName: String, val progress: Float)
