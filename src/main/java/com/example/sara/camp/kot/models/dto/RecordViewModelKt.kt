/*
 * Maps reason codes 1–8 to labels and maps labels back to codes.
 */
@file:JvmName("RecordViewModelKt")

package com.example.sara.camp.kot.models.dto

/**
 * Codes outside 1–8, such as 0 or 10, give the fallback label.
 */
public fun intToReason(value:Int):String{
    return when(value){
        1->"تصاویر و فیلم"
        2->"استرس"
        3->"کسل بودن یا بیکاری"
        4->"تعامل با دیگران"
        5->"تنها ماندن"
        6->"تخیلات ذهنی"
        7->"حمام طولانی"
        8->"فشارهای روانی"
        else ->"موارد دیگر"
    }
}
/**
 * Alias labels also give 2, 3 or 4, and any other text gives 10.
 */
public fun reasonToInt(reason:String):Int{
    return when(reason){
        "تصاویر و فیلم"->1
        "استرس"->2
        "کسل بودن"->3
        "تعامل با دیگران"->4
        "استرس روزانه"->2
        "صحبت با دوست"->4
        "تنها ماندن"->5
        "تخیلات ذهنی"->6
        "حمام طولانی"->7
        "فشارهای روانی"->8
        "کسل بودن یا بیکاری"->3
        else ->10
    }
}
