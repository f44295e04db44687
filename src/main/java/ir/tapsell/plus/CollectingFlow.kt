/*
 * A ProducerFlow that hands its upstream straight to the collector. e builds a new CollectingFlow
 * over the same upstream with the given context, capacity and overflow policy.
 */
package ir.tapsell.plus

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

@Suppress("UNCHECKED_CAST")
class CollectingFlow<T: Any>(
    upstream: l80<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -3,
    onBufferOverflow: rk = rk.SUSPEND
) : ProducerFlow<T>(upstream, context, capacity, onBufferOverflow) {


    override fun e(context: CoroutineContext, newCapacity: Int, newOverflow: rk): dm<T> =
        CollectingFlow(upstream, context, newCapacity, newOverflow)

    override suspend fun collectTo(scope: m80<T>) =
        upstream.collect(scope)
}
