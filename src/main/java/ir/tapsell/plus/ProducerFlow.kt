package ir.tapsell.plus

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Base class for operators that collect an [upstream] flow.
 * Handles context preservation when collecting directly.
 */
abstract class ProducerFlow<T : Any>(
    @JvmField protected val upstream: l80<T>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: rk
) : dm<T>(context, capacity, onBufferOverflow) {

    /**
     * Direct collection avoids a channel only if the merged context keeps the caller's
     * interceptor.
     */
    override suspend fun collect(collector: m80<T>) {
        // Only with the default capacity (-3) can collection skip the channel
        if (b == -3) {
            val currentContext = coroutineContext
            val collectContext = a
            val newContext = vs.e(currentContext, collectContext)
            // Unchanged context: upstream runs straight in the caller's coroutine.
            if (newContext == currentContext) {
               return collectTo(collector)
            } else if (newContext[ContinuationInterceptor] == currentContext[ContinuationInterceptor]) {
                // same dispatcher: collect in the new context without dispatching
                return collectWithContext(collector, newContext)
            }
        }
        // Otherwise fall back to the base implementation
        super.collect(collector)
    }

    override suspend fun d(scope: qf1<T>) {
        collectTo(cn1(scope))
    }

    /**
     * Collects [upstream] undispatched in [newContext].
     */
    private suspend fun collectWithContext(collector: m80<T>, newContext: CoroutineContext) {
        // invoke in context
        fm.c(newContext, fm.a(collector, coroutineContext)) { collectTo(it) }
    }

    protected abstract suspend fun collectTo(scope: m80<T>)

    override fun toString(): String = "$upstream -> ${super.toString()}"
}
