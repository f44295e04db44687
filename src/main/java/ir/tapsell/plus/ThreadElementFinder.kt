/*
 * Fold step that keeps the first ThreadContextElement it meets, leaving a null start as null when
 * the context holds none.
 */
package ir.tapsell.plus

import kotlin.coroutines.CoroutineContext

internal class ThreadElementFinder private constructor() :
    Function2<ThreadContextElement<*>?, CoroutineContext.Element, ThreadContextElement<*>?> {
    companion object {
        val instance = ThreadElementFinder()
    }

    override fun invoke(
        found: ThreadContextElement<*>?,
        element: CoroutineContext.Element
    ): ThreadContextElement<*>? {
        return found ?: element as? ThreadContextElement<*>
    }

}
