package app.tracking

import activity.UiExecutorEventHandler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import crash.CrashGuard
import listeners.ListenerHolder

/**
 * The ids of ActionTask whose classes are not in the build yet (see ActionTask); they return to
 * ActionTask with them.
 *
 * Runnable that performs one of several small tasks, selected by [id],
 * on the object passed as [target].
 */
public class ActionTaskRoles(@JvmField val id: Int, @JvmField val target: Any?) : Runnable {

    override fun run() {
        when (id) {
            0 -> {
                val reason = target as TrackingReason
                // Skipped while CrashGuard has disabled ProductIdMapper. A failure is reported,
                // not thrown.
                if (!CrashGuard.isDisabled(ProductIdMapper::class.java)) {
                    try {
                        ProductIdMapper.logReason(reason)
                    } catch (e: Throwable) {
                        CrashGuard.report(e, ProductIdMapper::class.java)
                    }
                }
            }
            1 -> {
                val owner = target as ProcessLifecycleOwner
                val registry = owner.registry
                // ON_PAUSE is sent only when no activity is resumed. Otherwise nothing is
                // dispatched.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }

                // pauseSent stops ON_STOP from being dispatched before ON_PAUSE.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            3 -> {
                val pending = target as UiExecutorEventHandler.PendingRunnable
                val task = pending.task
                // The task is cleared after a normal return, so a repeated dispatch does nothing.
                if (task != null) {
                    task.run()
                    pending.task = null
                }
            }
            else -> {
                // Only checks the type, so a target of another type throws ClassCastException.
                target as ListenerHolder.Listener
            }
        }

    }
}
