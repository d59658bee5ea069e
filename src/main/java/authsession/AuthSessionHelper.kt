/*
 * Registers for login and paywall-data notifications in init, so no start call is needed. Each
 * notification reaches update, which queues it in held while paused or passes it to tell. tell
 * passes paywall data on and keeps listening; a login notification unregisters both observers
 * before reporting success or failure.
 */
package authsession

import android.content.Intent
import app.paywall.EnginePair
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import errors.AuthError
import java.util.Observable
import java.util.Observer
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType

/**
 * Follows one sign-in for a screen: tells its listener the login result and the paywall data
 * posted meanwhile. What comes while the screen is paused (behind the sign-in page) is told on
 * resume. It stops listening after the login result.
 */
class AuthSessionHelper(private val listener: Listener) : Observer {
    val authManager: AuthSessionManager = AuthSessionManager.getInstance()
    var activityResultData: Intent? = null
    private var paused = false
    private val held = ArrayList<AuthNotificationEvent>()

    init {
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLoginNotification, this)
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobePayWallDataNotification, this)
    }

    fun onPause() {
        paused = true
    }

    fun onResume() {
        paused = false
        // Working from a copy and clearing first keeps the loop safe if a listener callback pauses
        // again and new events get queued into held meanwhile.
        val events = ArrayList(held)
        held.clear()
        events.forEach(::tell)
    }

    override fun update(o: Observable?, arg: Any?) {
        val event = arg as AuthNotificationEvent
        // Held events keep arrival order, so on resume paywall data and the login result are told
        // in the order they were posted.
        if (paused) held.add(event) else tell(event)
    }

    private fun tell(event: AuthNotificationEvent) {
        if (event.type == AuthNotificationType.AdobePayWallDataNotification) {
            listener.onPaywallData(event.info?.get("PayWallData") as? EnginePair)
            return
        }
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLoginNotification, this)
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobePayWallDataNotification, this)
        // A missing Error entry or a null info map both give a null error, which is reported as
        // LOGIN_SUCCESS.
        val error = event.info?.get("Error") as AuthError?
        listener.onStatus(if (error == null) Type.LOGIN_SUCCESS else Type.LOGIN_FAILURE, error)
    }

    enum class Type {
        LOGIN_SUCCESS, LOGIN_FAILURE, LOGIN_EVENT, LOGIN_CANCEL, PAGE_LOAD_SUCCESS, PAGE_LOAD_FAILURE, SOCIAL_LOGIN_FAILURE
    }

    interface Listener {
        fun onStatus(type: Type, errorInfo: AuthError?)

        fun onPaywallData(payWallData: EnginePair?)
    }
}
