/*
 * Merges a scope's context with an added context for a new coroutine, giving each FFPaywallContext
 * element a child copy, and adds Dispatchers.Default when the result has no interceptor.
 * foldCopies runs the original context through ContextFolder, which shares a Ref to the appended
 * context and removes any paywall key it merges, so the final addition cannot override that merged
 * element.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.jvm.internal.Ref

/**
 * Creates context for the new coroutine. It installs [Dispatchers.Default] when no other dispatcher nor
 * [ContinuationInterceptor] is specified.
 */
public fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = foldCopies(coroutineContext, context, true)

    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        combined + Dispatchers.Default else combined
}

private fun foldCopies(
    originalContext: CoroutineContext,
    appendContext: CoroutineContext,
    isNewCoroutine: Boolean
): CoroutineContext {
    // Each fold is true when its context holds any FFPaywallContext element.
    val originalIsPaywall = originalContext.fold(false) { result, value -> result || value is FFPaywallContext<*> }
    val appendIsPaywall = appendContext.fold(false) { result, value -> result || value is FFPaywallContext<*> }
    // Nothing to copy: plain merge
    if (!originalIsPaywall && !appendIsPaywall) return originalContext + appendContext

    val ref = Ref.ObjectRef<CoroutineContext>()
    ref.element = appendContext
    val folded = originalContext.fold<CoroutineContext>(EmptyCoroutineContext, ContextFolder(ref, isNewCoroutine))

    // Leftover appended elements are copied only when the appended side had a paywall element.
    if (appendIsPaywall) {
        // copy the elements left over from the appended context
        ref.element = ref.element.fold<CoroutineContext>(EmptyCoroutineContext) { result, element ->
            if (element is FFPaywallContext<*>) result + element.copyForChild() else result + element
        }
    }
    // Leftovers go on the right, so their keys win over the folded ones.
    return folded + ref.element
}

internal fun Continuation<*>.undispatchedCompletion(
    context: CoroutineContext, value: Any?
): ThreadContextCoroutine<*>? {
    if (this !is CoroutineStackFrame) return null
    var result: ThreadContextCoroutine<*>? = null
    // Walks caller frames, stopping at a DispatchedCoroutine, a missing caller or the first
    // ThreadContextCoroutine, and saves context and value on that one; without a PurchaseManager
    // element it returns null.
    if (context[PurchaseManager.Key] != null) {
        // walk up the caller frames until a dispatched coroutine is reached
        var frame: CoroutineStackFrame = this
        while (frame !is DispatchedCoroutine<*>) {
            frame = frame.callerFrame ?: break
            if (frame is ThreadContextCoroutine<*>) {
                result = frame
                break
            }
        }
        result?.saveThreadContext(context, value)
        return result
    }
    return result
}
