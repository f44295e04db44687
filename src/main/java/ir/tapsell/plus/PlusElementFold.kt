/*
 * Fold step, used through its single instance, that adds each element to the accumulated context,
 * so folding from EmptyCoroutineContext rebuilds a context.
 */
package ir.tapsell.plus

import kotlin.coroutines.CoroutineContext

internal class PlusElementFold private constructor() :
    (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    companion object {
        val instance = PlusElementFold()
    }

    override fun invoke(context: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        return context + element
    }
}
