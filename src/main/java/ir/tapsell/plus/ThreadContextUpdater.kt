/*
 * Fold step that, for each ThreadContextElement, calls its updateThreadContext with the state's
 * context and appends the element and the returned value to the ThreadState; other elements pass
 * through.
 */
package ir.tapsell.plus

import kotlin.coroutines.CoroutineContext

internal class ThreadContextUpdater private constructor() :
    Function2<ThreadState, CoroutineContext.Element, ThreadState> {
    companion object {
        val instance = ThreadContextUpdater()
    }

    override fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
        if (element is ThreadContextElement<*>) {
            @Suppress("UNCHECKED_CAST")
            state.append(element,
                value = (element as ThreadContextElement<Any>).updateThreadContext(state.context)
            )
        }
        return state
    }
}
