/*
 * Closed set of outcomes the session fragments pass to notifyTaskCompleted; objects mark finished
 * steps, and data classes carry one chosen value.
 */
package com.example.sara.camp.kot

sealed class FlowResult {

    object IdleResult: FlowResult()
    object WelcomeCompleted: FlowResult()

    object TwoHandCompleted: FlowResult()

    data class DecisionResult(val exitSelected: Boolean): FlowResult()

    data class PressureLevelResult(val selectedLevel: Int): FlowResult()

    data class SuggestGoChatResult(val goChat: Boolean): FlowResult()

}
