package app.purchase2

import android.util.LongSparseArray
import app.tasks.TaskQueue
import app.ui.ActivityBase
import app.utils.AppUtils

/**
 * The kinds of TaskRunnable whose classes are not in the build yet (see TaskRunnable); they return
 * to TaskRunnable with them.
 *
 * Runs one of several small jobs picked by kind. The first and second values are cast to whatever
 * that kind expects, so a mismatched pair throws ClassCastException when the job runs.
 */
class TaskRunnableRoles(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val callback = first as AppUtils.RequestCallback
                (callback as AppUtils.SuccessCallbackHolder).onSuccess()
            }
            2 -> {
                ActivityBase.Helper.handleResult(first as ActivityBase, second as LongSparseArray<*>)
            }
            else -> {
                val runnable = first as Runnable
                try {
                    runnable.run()
                } catch (e: Exception) {
                    (second as TaskQueue.DefaultCallback).onError(e)
                    // Passes the failure to the callback, then rethrows it so the executor still
                    // sees it.
                    throw e
                }
            }
        }
    }
}
