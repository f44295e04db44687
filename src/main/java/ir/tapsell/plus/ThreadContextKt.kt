/*
 * Saves and restores thread-local state for the ThreadContextElement entries of a coroutine
 * context, using the three shared fold steps. countThreadElements yields 0 for none, the element
 * itself for one, or a count of two or more. updateThreadContext picks the matching path, and its
 * result is the oldState later passed to restoreThreadContext.
 */
package ir.tapsell.plus

import kotlin.coroutines.CoroutineContext

@JvmField
internal val noThreadElements: Symbol = Symbol("NO_THREAD_ELEMENTS")

private val countFold = ThreadCountFold.instance
private val findFold = ThreadElementFinder.instance
private val updateFold = ThreadContextUpdater.instance

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // Each branch mirrors one result of updateThreadContext: the marker for no elements, a
    // ThreadState for several, or the single element's own saved value.
    if (oldState === noThreadElements) return
    if (oldState is ThreadState) {
        oldState.restore(context)
        return
    }

    @Suppress("UNCHECKED_CAST")
    (context.fold(null, findFold) as ThreadContextElement<Any?>)
        .restoreThreadContext(context, oldState)
}

internal fun countThreadElements(context: CoroutineContext): Any = context.fold(0, countFold)!!

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is taken as a count already computed, so the fold is skipped.
    val state = oldState ?: countThreadElements(context)
    @Suppress("UNCHECKED_CAST")
    return when {
        state == 0 -> noThreadElements
        state is Int -> context.fold(ThreadState(context, state), updateFold)
        else -> (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}
