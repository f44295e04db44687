package com.example.sara.camp.kot.models.dto

/**
 * Both fields are Long and var, so a result can be changed after it is built.
 */
data class RecordSyncResult (var Id:Long,
                   var SId:Long)
