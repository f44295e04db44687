/*
 * Story state; Gson maps entries to the strings "0" to "3", not to code.
 */
package com.example.sara.camp.kot.models

import com.google.gson.annotations.SerializedName

enum class ManageStoryState(val code : Int){
    @SerializedName("0") Saved(0),
    @SerializedName("1") Sent(1),
    @SerializedName("2") Published(2),
    @SerializedName("3") Rejected(3)
}
