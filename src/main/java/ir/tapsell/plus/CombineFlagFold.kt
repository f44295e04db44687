/*
 * Fold step, shared through one instance, that returns the Boolean accumulator unchanged and
 * ignores every element it is given.
 */
package ir.tapsell.plus

import kotlin.coroutines.CoroutineContext

internal class CombineFlagFold private constructor() :
    (Boolean, CoroutineContext.Element) -> Boolean {
    companion object {
        val instance = CombineFlagFold()
    }

    override fun invoke(
        flag: Boolean,
        element: CoroutineContext.Element
    ): Boolean = flag
}
