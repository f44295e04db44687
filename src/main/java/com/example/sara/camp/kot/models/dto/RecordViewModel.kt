/*
 * Holds one record's data and keeps the reason as an int code, which reasonStr maps to a label.
 */
package com.example.sara.camp.kot.models.dto

import com.google.gson.annotations.SerializedName

data class RecordViewModel private constructor(
    @SerializedName("Id")
    var id:Long,
    @SerializedName("ServerId")
    var serverId:Long,
    @SerializedName("Lenght")
    var lenght:Int,
    @SerializedName("Reason")
    var reason:Int
    ,@SerializedName("WeekDay")
    var weekDay: Int? = null
    ,@SerializedName("Date")
    var date:String? = null
) {
    /**
     * Has no backing field, so Gson skips it and every read recomputes it from reason.
     */
    var reasonStr:String
        get() = intToReason(reason)
        set(value) {
            reason = reasonToInt(value)
        }
    /**
     * Public constructor that takes a label; reasonToInt turns it into a code, and unknown labels
     * give 10.
     */
    constructor(Id: Long, ServerId: Long, Lenght: Int, reasonStr:String, WeekDay: Int? = null, Date: String? = null):
            this(Id, ServerId, Lenght, reasonToInt(reasonStr),WeekDay,Date)

}
