package ir.tapsell.plus

import com.example.sara.camp.kot.FlowResult

/** The host of the emergency session's fragments. */
interface TaskCompletionListener {
    fun onTaskCompleted(fragmentTag: String, sessionResult: FlowResult?)
}
