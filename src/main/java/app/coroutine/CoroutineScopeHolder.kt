/*
 * Wraps a coroutine context as a scope whose close() cancels that context's Job, if it has one.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class CoroutineScopeHolder(
    override val coroutineContext: CoroutineContext
) : CoroutineScope, AutoCloseable {
    override fun close() {
        coroutineContext[Job]?.cancel()
    }
}
