/*
 * Wraps a continuation under a replacement context and forwards every resume unchanged. For stack
 * traces it reports the wrapped continuation as the caller frame and no element of its own.
 */
package ir.tapsell.plus

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

private class ContinuationWrapper(
    private val continuation: Continuation<Any?>,
    override val context: CoroutineContext
) : Continuation<Any?>, CoroutineStackFrame {
    override val callerFrame: CoroutineStackFrame? get() = continuation as? CoroutineStackFrame
    override val stackTraceElement: StackTraceElement? get() = null

    override fun resumeWith(result: Result<Any?>) { continuation.resumeWith(result) }
}
