/*
 * Fold step that counts ThreadContextElement entries from a start of 0: the first returns the
 * element itself, the second turns that into 2, and each later one adds 1.
 */
package ir.tapsell.plus

import kotlin.coroutines.CoroutineContext

internal class ThreadCountFold private constructor() :
    Function2<Any?, CoroutineContext.Element, Any?> {
    companion object {
        val instance = ThreadCountFold()
    }

    override fun invoke(prev: Any?, element: CoroutineContext.Element): Any? = when {
        element is ThreadContextElement<*> -> ((prev as? Int) ?: 1).let {
            if (it == 0) element else it + 1
        }

        else -> prev
    }
}
