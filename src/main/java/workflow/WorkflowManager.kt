/*
 * Connects the notification centre to a WorkflowListener: start registers this observer for
 * paywall data events, stop removes it, and update takes the pair out of each event.
 */
package workflow

import app.paywall.EnginePair
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import java.util.Observable
import java.util.Observer

/**
 * While started, hands each data pair that the paywall engine posts as "PayWallData" to the
 * listener.
 */
class WorkflowManager(val listener: WorkflowListener) : Observer {
    fun start() {
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobePayWallDataNotification, this)
    }

    /**
     * Removing an observer that was never added changes nothing.
     */
    fun stop() {
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobePayWallDataNotification, this)
    }

    override fun update(o: Observable?, arg: Any?) {
        // Runs on the posting thread; an event with null info, or with a value that is not an
        // EnginePair, is ignored.
        val pair = (arg as AuthNotificationEvent).info?.get("PayWallData")
        if (pair is EnginePair) listener.onWorkflowReceived(pair)
    }

    enum class WorkflowState

    interface WorkflowListener {
        fun onWorkflowReceived(pair: EnginePair)
        fun onWorkflowState(state: WorkflowState, result: WorkflowResult)
    }
}
