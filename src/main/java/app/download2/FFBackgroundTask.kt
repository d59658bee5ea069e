/*
 * Runs blocking Runnable work off the main thread: every executeTask call launches in one shared
 * MainScope, then switches to the given dispatcher, which is IO by default.
 */
package app.download2

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

object FFBackgroundTask : CoroutineScope {

    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * The returned Job completes only after task.run returns on the background dispatcher.
     */
    fun executeTask(task: Runnable, backgroundTaskDispatcher: CoroutineDispatcher = Dispatchers.IO) = launch {
        withContext(backgroundTaskDispatcher) {
            task.run()
        }
    }

}
