/*
 * Checks delivery through AuthNotificationCenter with java.util.Observer recorders registered per
 * notification type. The center is a process-wide singleton, so every observer added through
 * observe() is remembered and removed in @After to keep tests independent. Events are posted
 * directly and through the app's runnables (NotifyRunnable, LoginTimeoutRunnable). The recorders
 * keep each update's arguments and the thread it ran on, which shows delivery is synchronous.
 */
package notification

import app.paywall.NotifyRunnable
import java.util.Observable
import java.util.Observer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Delivery through the notification centre: what an added observer gets, and what a removed one no longer gets. */
@RunWith(RobolectricTestRunner::class)
class AuthNotificationCenterTest {
    private class Recorder : Observer {
        val received = mutableListOf<Pair<Observable?, Any?>>()
        val threads = mutableListOf<Thread>()
        override fun update(o: Observable?, arg: Any?) {
            received += o to arg
            threads += Thread.currentThread()
        }
    }

    private val center = AuthNotificationCenter.getInstance()
    /**
     * Type and observer pairs, so tearDown removes each observer from the type it was added under.
     */
    private val recorders = mutableListOf<Pair<AuthNotificationType, Recorder>>()

    private fun observe(type: AuthNotificationType) = Recorder().also {
        center.addObserver(type, it)
        recorders += type to it
    }

    @After fun removeObservers() = recorders.forEach { (type, r) -> center.removeObserver(type, r) }

    @Test fun addedObserverGetsThePostedEventWithItsUserInfoOnThePostingThread() {
        val observer = observe(AuthNotificationType.AdobePayWallDataNotification)
        val info = hashMapOf<String, Any?>("Error" to "declined")

        // The app's own poster (ErrorCallback hands it to the main looper).
        NotifyRunnable(AuthNotificationEvent(AuthNotificationType.AdobePayWallDataNotification, info)).run()

        assertEquals(1, observer.received.size)
        val (observable, arg) = observer.received[0]
        assertNotNull("observers written in Kotlin take a non-null Observable", observable)
        val event = arg as AuthNotificationEvent
        assertSame(AuthNotificationType.AdobePayWallDataNotification, event.type)
        assertEquals("declined", event.info["Error"])
        // The same thread means the event was delivered inside run(), so the asserts right after
        // it need no waiting.
        assertSame(Thread.currentThread(), observer.threads[0])
    }

    @Test fun removedObserverAndObserversOfOtherTypesGetNothing() {
        val removed = observe(AuthNotificationType.AdobeAuthLoginTimeoutNotification)
        val kept = observe(AuthNotificationType.AdobeAuthLoginTimeoutNotification)
        val otherType = observe(AuthNotificationType.AdobeAuthLoginNotification)
        center.removeObserver(AuthNotificationType.AdobeAuthLoginTimeoutNotification, removed)

        // Runs the timeout runnable directly; the asserts below expect it to post a timeout
        // notification with empty info.
        com.adobe.creativesdk.foundation.internal.auth.LoginTimeoutRunnable().run()

        assertTrue(removed.received.isEmpty())
        assertTrue(otherType.received.isEmpty())
        assertEquals(1, kept.received.size)
        val event = kept.received[0].second as AuthNotificationEvent
        assertSame(AuthNotificationType.AdobeAuthLoginTimeoutNotification, event.type)
        assertTrue(event.info.isEmpty())
    }

    @Test fun anObserverThatRemovesItselfWhileCalledGetsOnlyOneEvent() {
        var calls = 0
        // Not added through observe(), so tearDown leaves it alone; it relies on removing itself
        // on its first call.
        val oneShot = object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                calls++
                center.removeObserver(AuthNotificationType.AdobeAuthLoginNotification, this)
            }
        }
        center.addObserver(AuthNotificationType.AdobeAuthLoginNotification, oneShot)
        repeat(2) {
            // Null info is accepted. The second post finds no observer left for the type, so calls
            // stays at 1.
            center.postNotification(AuthNotificationEvent(AuthNotificationType.AdobeAuthLoginNotification, null))
        }
        assertEquals(1, calls)
    }
}
