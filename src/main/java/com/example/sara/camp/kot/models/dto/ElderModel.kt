/*
 * Holds a notification flag, a last clean-up string and a list of history entries.
 */
package com.example.sara.camp.kot.models.dto

data class ElderModel(
    var IsNotification: Boolean,
    val LastCleanUp: String,
    var Histories: List<History> = mutableListOf()

)
