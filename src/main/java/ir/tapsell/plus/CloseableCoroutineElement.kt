/*
 * A coroutine context element that is also Closeable, whose companion key makes a lookup by xs.Key
 * return it only when the element casts to this class.
 */
package ir.tapsell.plus

import java.io.Closeable
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext.Element] linked to a [Closeable] resource.
 */

abstract class CloseableCoroutineElement : xs(), Closeable {
    @OptIn(ExperimentalStdlibApi::class)
    companion object Key :
        AbstractCoroutineContextKey<xs, CloseableCoroutineElement>(
            xs.Key,
            { element -> element as? CloseableCoroutineElement }
        )
}
