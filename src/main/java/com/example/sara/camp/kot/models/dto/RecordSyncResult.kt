/*
 * Pairs two Long ids, read from the JSON keys "Id" and "SId".
 */
package com.example.sara.camp.kot.models.dto

import com.google.gson.annotations.SerializedName

data class RecordSyncResult (@SerializedName("Id") var id:Long,
                   @SerializedName("SId") var sId:Long)
