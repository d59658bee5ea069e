package app.analytics2

import androidx.test.core.app.ApplicationProvider
import app.common.AppExecutors
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker
import com.adobe.firefly.FFApplication
import firefly.datastore.DataConsentWriter
import firefly.datastore.UserOptInStatusWriter
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's analytics gate: an event reaches the tracker only with the user's opt-in and data-usage consent. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsGateTest {
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()

    /** Sends one event through the app's gate with the given settings; how many of them reached the tracker. */
    private fun sent(optIn: Boolean, consent: Boolean, action: String): Int {
        val config = app.appComponent.session.get()
        runBlocking {
            UserOptInStatusWriter(config, optIn).write()
            if (consent) DataConsentWriter(config).write()
        }
        val pool = AppExecutors.backgroundExecutor as ThreadPoolExecutor
        while (pool.activeCount > 0 || pool.completedTaskCount < pool.taskCount) Thread.sleep(10)
        val before = pool.completedTaskCount
        app.appComponent.profileManager.get().logEvent { AppLaunchEvent("success").apply { setAction(action) }.send() }
        val deadline = System.currentTimeMillis() + 5000
        while ((pool.completedTaskCount == before || pool.activeCount > 0) && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return AnalyticsTracker.getInstance().pendingEvents.count { it["event.action"] == action }
    }

    @Test fun optInWithoutConsentSendsNothing() = assertEquals(0, sent(optIn = true, consent = false, action = "gate-opt-in-only"))

    @Test fun consentWithoutOptInSendsNothing() = assertEquals(0, sent(optIn = false, consent = true, action = "gate-consent-only"))

    @Test fun optInAndConsentSendTheEvent() = assertEquals(1, sent(optIn = true, consent = true, action = "gate-both"))
}
