package app.paywall

import app.common.SuccessCallback
import coroutine.DispatcherSet
import paywall.NullCheckLambda
import app.sync.SyncManager
import app.download2.BackgroundTask
import app.work.WorkAction

/**
 * The role of WorkflowReceivedHandler whose classes are not in the build yet (see
 * WorkflowReceivedHandler); it returns to WorkflowReceivedHandler with them.
 *
 * Any kind other than 0 hands a token list to the SyncManager as a background task.
 */
class WorkflowReceivedHandlerRoles(val kind: Int, val target: Any) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        when (kind) {
            else -> {
                val tokens = o as List<*>?
                val manager = target as SyncManager
                val task = WorkAction(3, tokens, manager)
                // The task runs on the manager's dispatcher, and this callback does not wait for
                // it to finish.
                BackgroundTask.executeTask(BackgroundTask.instance, task, manager.dispatcherHolder.dispatcher as DispatcherSet?, 4).addCompletionListener(NullCheckLambda(0))
            }
        }
    }
}
