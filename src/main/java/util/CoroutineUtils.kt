package util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object CoroutineUtils {
    /** Runs block on dispatcher without waiting for it. */
    fun executeAsync(block: suspend () -> Unit, dispatcher: CoroutineDispatcher) =
        CoroutineScope(dispatcher).launch { block() }
}
