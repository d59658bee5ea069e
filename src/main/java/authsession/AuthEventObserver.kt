package authsession

import app.paywall.EnginePair
import errors.AuthError
import java.util.Observable
import java.util.Observer
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType

/**
 * Tells its listener the continuable events (an IMS error that needs the user: terms of use, email
 * or age verification) posted while it listens, each with its error.
 */
class AuthEventObserver(private val listener: Listener) : Observer {

    fun startListening() {
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthContiuableEventNotification, this)
    }

    fun stopListening() {
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthContiuableEventNotification, this)
    }

    override fun update(o: Observable?, arg: Any?) {
        listener.onAuthEvent(Event.AdobeAuthContinuableEvent, (arg as AuthNotificationEvent).info?.get("Error") as AuthError?)
    }

    enum class Event {
        AdobeAuthContinuableEvent
    }

    interface Listener {
        fun onSessionChanged(payload: EnginePair?)

        fun onAuthEvent(event: Event, err: AuthError?)
    }
}
