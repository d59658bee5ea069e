package com.adobe.creativesdk.foundation.internal.auth

import android.os.Handler
import java.util.Observable
import java.util.Observer
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType

/**
 * One account deletion started by the app: the theme (type, AUTH_SESSION_THEME) and the intent
 * flags (owner) of AccountDeletionActivity, and the handler that gets the screen's result. It
 * observes AdobeAccountDeletionNotification once and hands the handler its {status, error} map.
 */
class AccountDeletionWorkflow : Observer {
    var handler: Handler? = null
    var type = 0
    var owner = 0

    enum class WorkflowState { WORKFLOW_STARTED, WORKFLOW_COMPLETED, ERROR }

    override fun update(o: Observable?, arg: Any?) {
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAccountDeletionNotification, this)
        handler?.obtainMessage(0, (arg as AuthNotificationEvent).info)?.sendToTarget()
    }
}
