/*
 * Gender target of a story; Gson maps entries to strings "0" to "2".
 */
package com.example.sara.camp.kot.models

import com.google.gson.annotations.SerializedName

enum class ManageStoryGender(val code : Int){
    @SerializedName("0") All(0),
    @SerializedName("1") ForBoys(1),
    @SerializedName("2") ForGirls(2)
}
