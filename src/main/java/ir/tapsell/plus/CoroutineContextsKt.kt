/*
 * Merges coroutine contexts and finds stack-trace frames for suspended continuations.
 * mergeContexts backs both newCoroutineContext and foldCopies, choosing between a plain plus and
 * an element-by-element rebuild from what hasCopyableElements reports. newCoroutineContext then
 * adds a dispatcher when none is present. updateStackFrame uses findStackTraceFrame to locate the
 * frame whose state it saves.
 */
package ir.tapsell.plus

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Returns context + appContext directly unless either side reports copyable elements; otherwise it
 * rebuilds context element by element and adds appContext, refolding appContext with
 * PlusElementFold when it has them.
 */
private fun mergeContexts(
    context: CoroutineContext,
    appContext: CoroutineContext,
    isScopeMerge: Boolean
): CoroutineContext {
    val scopeHasCopyable = context.hasCopyableElements()
    val contextHasCopyable = appContext.hasCopyableElements()
    if (!scopeHasCopyable && !contextHasCopyable) {
        return context + appContext
    }

    val merged = context.fold<CoroutineContext>(EmptyCoroutineContext) { acc, element -> acc + element }
    val folded =
        if (contextHasCopyable) appContext.fold<CoroutineContext>(EmptyCoroutineContext, PlusElementFold.instance) else appContext

    return merged + folded
}

internal fun CoroutineContext.contextName(): String? = null

/**
 * If the merged context has no ContinuationInterceptor, the default dispatcher is added; the
 * result is left alone when it already is that dispatcher.
 */
internal fun AppCoroutineScope.newCoroutineContext(context: CoroutineContext) =
    mergeContexts(coroutineContext, context, isScopeMerge = true)
        .let { if (it !== AppDispatchers.default() && it[ContinuationInterceptor] == null) it + AppDispatchers.default() else it }

private fun CoroutineContext.hasCopyableElements(): Boolean = fold(
    false,
    CombineFlagFold.instance
)

internal fun foldCopies(
    originalContext: CoroutineContext,
    appendContext: CoroutineContext,
): CoroutineContext {
    val hasElements = appendContext.hasCopyableElements()
    return if (hasElements) mergeContexts(originalContext, appendContext, isScopeMerge = false)
    else originalContext + appendContext
}

/**
 * Starts from the caller of frame, not frame itself, and returns the first StackTraceFrame up the
 * chain; a NoStackFrame or the end of the chain yields null.
 */
internal fun findStackTraceFrame(frame: CoroutineStackFrame): StackTraceFrame? {
    var currentFrame: CoroutineStackFrame? = frame
    do {
        if (currentFrame is NoStackFrame) return null
        currentFrame = currentFrame?.callerFrame ?: return null
        if (currentFrame is StackTraceFrame) return currentFrame
    } while (true)
}

/**
 * Saves oldState only when the continuation is a stack frame and the context holds an
 * AppCoroutineStackTrace element; otherwise returns null without searching.
 */
internal fun updateStackFrame(
    continuation: Continuation<*>,
    context: CoroutineContext,
    oldState: Any?,
): StackTraceFrame? {
    if (continuation !is CoroutineStackFrame
        || context[AppCoroutineStackTrace] == null) return null
    val stackFrame = findStackTraceFrame(continuation)
    stackFrame?.saveState(context, oldState)
    return stackFrame
}
