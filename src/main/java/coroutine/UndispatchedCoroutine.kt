/*
 * Wraps a suspend block as a continuation whose receiver and completion are this coroutine, then
 * starts it in runInternal through the context's interceptor. A failure while starting completes
 * the coroutine with that failure and rethrows it.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Coroutine that is created inactive and starts its block through the dispatcher once started.
 */
class UndispatchedCoroutine(
    context: CoroutineContext,
    setValue: suspend CoroutineScope.() -> Unit
) : PurchaseState(context, false) {
    val amplitudeClient: Continuation<Unit> = setValue.createCoroutineUnintercepted(this, this)
    override fun runInternal() {
        try {
            amplitudeClient.intercepted().resumeCancellableWith(Result.success(Unit))
        } catch (e: Throwable) {
            // A DispatchException is unwrapped, so the underlying error is reported and rethrown.
            val cause = if (e is DispatchException) e.cause else e
            resumeWith(Result.failure(cause))
            throw cause
        }
    }
}
