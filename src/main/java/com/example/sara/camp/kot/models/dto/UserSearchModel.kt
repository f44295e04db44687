/*
 * Holds a username with its tick and block flags.
 */
package com.example.sara.camp.kot.models.dto

data class UserSearchModel(
    val Username: String,
    val HasTick: Boolean,
    val IsBlock: Boolean
)
