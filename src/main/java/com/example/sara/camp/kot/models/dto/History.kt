/*
 * One history entry: the action taken and the content it touched.
 */
package com.example.sara.camp.kot.models.dto

data class History (val Id:Int,
                    val ActionDate:String,
                    val ActionType:HistoryActionType,
                    val ActionUsername:String,
                    val ContentType:String,
                    val ContentUsername:String,
                    val ContentDate:String,
                    val ContentContent:String,
                    val ContentId:Int
) {
  /**
   * Declared in the body, so equals, hashCode and copy leave it out; it starts false.
   */
  var isExpanded = false
}
