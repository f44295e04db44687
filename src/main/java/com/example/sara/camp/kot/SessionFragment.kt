package com.example.sara.camp.kot

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import ir.tapsell.plus.TaskCompletionListener

/**
 * فراگمنت محوری که فراگمنت های نشست روی آن سوار میشن
 */
abstract class SessionFragment : Fragment() {

    var isNight = false
    var taskCompletionListener: TaskCompletionListener? = null
    /**
     * This only writes the arguments bundle. isNight is read from it in onCreate, so this must be
     * called before the fragment is created.
     */
    fun addNightModeSupport(isNight: Boolean) {
        // اگر آرگومان وجود دارد، آن را به روزرسانی کنید؛ در غیر این صورت، یک آرگومان جدید بسازید
        arguments?.putBoolean(ARG_IS_NIGHT, isNight) ?: run {
            arguments = Bundle().apply {
                putBoolean(ARG_IS_NIGHT, isNight)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize isNight in onCreate, as arguments are fully available here
        arguments?.let {
            // This stays false when there are no arguments or the key is absent.
            isNight = it.getBoolean(ARG_IS_NIGHT, false)
        }
    }
    companion object {
        const val ARG_IS_NIGHT = "isNight"
    }

    /**
     * The fragment tag identifies the sender. Fragments added without a tag report
     * "UnknownFragment".
     */
    fun notifyTaskCompleted(result: FlowResult?) {
        // ارسال داده به Activity/Controller
        taskCompletionListener?.onTaskCompleted(
            this.tag ?: "UnknownFragment",
            result
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement TaskCompletionListener fails immediately, so the listener is
        // set whenever the fragment is attached.
        if (context is TaskCompletionListener) {
            taskCompletionListener = context
        } else {
            throw RuntimeException("$context must implement TaskCompletionListener")
        }
    }
}
