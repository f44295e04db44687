package ir.tapsell.plus

import com.example.sara.camp.kot.FlowResult

/** TaskCompletionListener: the host of the emergency session's fragments. */
interface xx1 {
    fun onTaskCompleted(fragmentTag: String, sessionResult: FlowResult?)
}
