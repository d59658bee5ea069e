/*
 * Runs one of four jobs chosen by kind: an install ping (0), sending an app event batch (1),
 * applying a fragment operation's final state (2), or running a command and completing its task
 * queue (every other kind). The fields are set once in the constructor and only read by run().
 * Kinds 0 and 1 do nothing while CrashGuard reports crashing for their owner, and they hand any
 * throwable that escapes to CrashGuard.handleThrowable.
 */
package app.observable

import android.content.Context
import app.tracking.AccessTokenAppId
import app.tracking.AppEventBatch
import app.tracking.AppEventsSender
import app.tracking.EventQueue
import fragment.FragmentOperations
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent
import sdkinternal.SettingsStore
import crashguard.CrashGuard
import appevents.InstallEvents
import futures.TaskQueueState
import tasks.TaskQueue
import org.json.JSONException
import org.json.JSONObject

/**
 * The kinds of DispatchTask whose classes are not in the build yet (see DispatchTask); they return
 * to DispatchTask with them.
 *
 * Runs one of several jobs chosen by kind. The types of first and second depend on kind, and a
 * mismatch throws ClassCastException when run() casts them.
 */
class DispatchTaskRoles : Runnable {

    /**
     * Kinds 0, 1 and 2 have their own branches; every other value, negative ones included, takes
     * the command branch.
     */
    @JvmField
    val kind: Int
    /**
     * Per kind, first and second are: 0, a Context and the application id; 1, an AccessTokenAppId
     * and an AppEventBatch; 2, a FragmentOperations and one of its operations; otherwise, a
     * Runnable and a TaskQueueRunnable.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun run() {
        when (kind) {
            0 -> {
                val applicationId = second as String
                val context = first as Context
                val sdk = SdkCore.instance
                if (!CrashGuard.isCrashing(sdk)) {
                    try {
                        try {
                            val settingsKey = SettingsStore.Companion.fromContext(context)
                            val sharedPrefs = context.getSharedPreferences("com.facebook.sdk.attributionTracking", Context.MODE_PRIVATE)
                            // Each application id gets its own key, and a stored value of 0 (the
                            // default) means no ping has been recorded.
                            val pingKey = "ping$applicationId"
                            val lastPing = sharedPrefs.getLong(pingKey, 0)
                            val installEvents: JSONObject
                            try {
                                installEvents = InstallEvents.buildEventJson(InstallEvents.InstallEventType.MOBILE_INSTALL_EVENT, settingsKey, kotlin.jvm.internal.l_2.C(context), SdkCore.limitEventUsage(context), context)
                            } catch (e: JSONException) {
                                // This wrapped error is caught and ignored by the catch below,
                                // like any other Exception.
                                throw SdkException("An error occurred while publishing install.", e)
                            }
                            val publishUrl = String.format("%s/activities", applicationId)
                            val publishRequest = ApiRequest.Companion.newPostRequest(null, publishUrl, installEvents, null)
                            // Because && short-circuits, the request is not sent at all once a
                            // ping time is stored. The time is saved only after an error-free
                            // response, so a failed first ping is tried again on the next run.
                            if (lastPing == 0L && publishRequest.executeAndWait().error == null) {
                                val ed = sharedPrefs.edit()
                                ed.putLong(pingKey, System.currentTimeMillis())
                                ed.apply()
                            }
                        } catch (e: Exception) {
                            // a failed install ping is ignored
                        }
                    } catch (e: Throwable) {
                        // Only non-Exception throwables reach here, because the inner catch
                        // already takes every Exception.
                        CrashGuard.handleThrowable(e, sdk)
                    }
                }
            }
            1 -> {
                val accessToken = first as AccessTokenAppId
                val appEvents = second as AppEventBatch
                if (!CrashGuard.isCrashing(EventQueue::class.java)) {
                    try {
                        AppEventsSender.sendEvents(accessToken, appEvents)
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, EventQueue::class.java)
                    }
                }
            }
            2 -> {
                val sceneNode = first as FragmentOperations
                val operation = second as FragmentOperations.FragmentOperation
                // The operation is skipped if it has left pendingOperations before this task runs.
                if (sceneNode.pendingOperations.contains(operation)) {
                    operation.finalState.applyState(operation.fragment.mView, sceneNode.container)
                }
            }
            else -> {
                val command = first as Runnable
                val doneCallback = second as TaskQueue.TaskQueueCallback
                try {
                    command.run()
                    val taskQueue = (doneCallback as TaskQueue.TaskQueueRunnable).taskQueue
                    // completes the queue's future with a null result
                    if (TaskQueueState.atomicHelper.compareAndSetValue(taskQueue, null, TaskQueueState.NULL_VALUE)) {
                        TaskQueueState.complete(taskQueue)
                    }
                } catch (e: Exception) {
                    (doneCallback as TaskQueue.TaskQueueRunnable).onFailure(e)
                }
            }
        }
    }
}
