/*
 * Gson reads and writes Delete and Edit as "0" and "1".
 */
package com.example.sara.camp.kot.models.dto

import com.google.gson.annotations.SerializedName

enum class HistoryActionType(code:Int){
    @SerializedName("0")
    Delete(0),
    @SerializedName("1")
    Edit(1)
}
