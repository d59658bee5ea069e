package app.purchase2

import app.tasks.TaskExecutor
import app.tasks.TaskQueue
import com.adobe.creativesdk.foundation.adobeinternal.tokenleak.TokenLeakTask

/**
 * The kinds of DialogTask whose classes are not in the build yet (see DialogTask); they return to
 * DialogTask with them.
 *
 * The kind picks the job and decides how first, second and third are cast.
 */
class DialogTaskRoles(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            else -> {
                val taskExecutor = first as TaskExecutor
                val callback = third as TaskQueue.DefaultCallback
                val runnable = second as Runnable
                // Other kinds pass the runnable and callback to the task executor, wrapped with
                // kind 1.
                taskExecutor.executor.execute(TokenLeakTask(1, runnable, callback))
            }
        }
    }
}
