/*
 * Runs one of a few small jobs picked by type, each acting on arg1 and arg2. FRAGMENT_OP hands a
 * fragment operation to its operations object. UPLOAD_FILE queues an app event for a token's
 * session, then either flushes at once or arranges a delayed flush. JOB_FINISH tells the scheduler
 * service that a job is done. The type codes live in the companion object.
 */
package app.tasks

import android.app.job.JobParameters
import android.net.http.SslError
import app.tracking.AccessToken
import app.tracking.AppEventBatch
import app.tracking.AppEventsLogger
import app.tracking.AppEventsLoggerImpl
import app.tracking.AuthEnvironment
import app.tracking.FlushReason
import app.tracking.UploadCallback
import errors.AuthErrorCode
import errors.AuthError
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import crash.CrashGuard
import fragments.DefaultFragmentOperations
import fragments.FragmentOperations
import java.util.concurrent.TimeUnit

/**
 * The types of ActionTask whose classes are not in the build yet (see ActionTask); they return to
 * ActionTask with them.
 *
 * Runs one action selected by type. arg1 and arg2 are cast to the types that action expects, so a
 * mismatch throws ClassCastException on the running thread.
 */
class ActionTaskRoles : Runnable {
    val type: Int
    val arg1: Any
    val arg2: Any

    constructor(code: Int, obj: Any, obj2: Any) {
        type = code
        this.arg1 = obj
        this.arg2 = obj2
    }

    override fun run() {
        when (type) {
            FRAGMENT_OP -> {
                val fragmentOperations: FragmentOperations = arg1 as DefaultFragmentOperations
                fragmentOperations.applyOperation(arg2 as FragmentOperations.FragmentOperation)
                return
            }

            UPLOAD_FILE -> {
                val token: AccessToken = arg1 as AccessToken
                val logger: AppEventBatch = arg2 as AppEventBatch
                // The whole branch is skipped while CrashGuard has AppEventsLogger disabled; any
                // Throwable inside is reported to CrashGuard instead of reaching the thread.
                if (!CrashGuard.isDisabled(AppEventsLogger::class.java)) {
                    try {
                        // Adding under the queue's lock keeps the session lookup and the add
                        // together; a token with no session state drops the event.
                        synchronized(AppEventsLogger.eventQueue) {
                            val sessionState: UploadCallback? =
                                AppEventsLogger.eventQueue.getSessionState(token)
                            sessionState?.addEvent(logger)
                        }
                        // Flushes at once only when flush behavior is not EXPLICIT_ONLY and the
                        // queue holds more than flushThreshold events. Otherwise a flush is
                        // scheduled 15 seconds out, but only if none is pending.
                        if (AppEventsLoggerImpl.getFlushBehavior() !== AuthEnvironment.EXPLICIT_ONLY && AppEventsLogger.eventQueue.eventCount() > AppEventsLogger.flushThreshold) {
                            AppEventsLogger.flush(FlushReason.EVENT_THRESHOLD)
                        } else if (AppEventsLogger.scheduledFlush == null) {
                            AppEventsLogger.scheduledFlush =
                                AppEventsLogger.executor.schedule(AppEventsLogger.flushRunnable, 15, TimeUnit.SECONDS)
                        }
                        return
                    } catch (th: Throwable) {
                        CrashGuard.handle(th, AppEventsLogger::class.java)
                        return
                    }
                }
                return
            }

            JOB_FINISH -> {
                val jobScheduler = arg1 as JobInfoSchedulerService;
                val jobParams = arg2 as JobParameters
                // Passing false tells JobScheduler that the job needs no reschedule.
                jobScheduler.jobFinished(jobParams, false)
                return
            }

        }
    }

    companion object {
        val WEBVIEW_ERROR: Int = 5
        val JOB_FINISH: Int = 0
        val FETCH_POLICY: Int = 3
        val UPLOAD_FILE: Int = 1
        val ERROR_UI: Int = 4
        val FRAGMENT_OP: Int = 2
    }
}
