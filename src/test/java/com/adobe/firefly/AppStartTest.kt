/*
 * Drives the app's Application through repeated starts and process lifecycle calls under
 * Robolectric, and checks the launch count, the stored country code and the queued analytics
 * events. A new start is made by calling onCreate again on the one Application instance. The
 * checks wait on the shared background ThreadPoolExecutor, because the launch count and events
 * appear only after the start's work there has run. Consent and opt-in are written through the
 * session store before each start, so the order of the writes decides which starts are counted and
 * which send events.
 */
package com.adobe.firefly

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.background.CountryCodeHandler
import app.background.ResultCallback
import app.common.AppExecutors
import app.common.Consumer
import app.paywall.ClaimPurchaseHandler
import app.tasks.ReviewFlowListener
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker
import com.android.billingclient.api.BillingResult
import firefly.datastore.DataConsentWriter
import firefly.datastore.UserOptInStatusWriter
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start under Robolectric: FFApplication created from the manifest, injected, its onCreate run. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Looked up on each use; the cast to FFApplication fails if the manifest names another
     * Application class.
     */
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()

    /**
     * Reads the counter from the app's private preferences, and gives 0 when the key was never
     * written.
     */
    private fun launchCount() = app.getSharedPreferences("com.adobe.firefly.app_prefs", Context.MODE_PRIVATE).getInt("app_launch_count", 0)

    /** The gate's tasks have run. */
    private fun drain() {
        // The cast fails unless the background executor is a ThreadPoolExecutor. The loop has no
        // deadline: it ends only once no thread is busy and every submitted task has completed.
        val pool = AppExecutors.backgroundExecutor as ThreadPoolExecutor
        while (pool.activeCount > 0 || pool.completedTaskCount < pool.taskCount) Thread.sleep(10)
    }

    /** The app starts again; returns once the start's one task on the pool (the gate's) has run. */
    private fun restart() {
        val pool = AppExecutors.backgroundExecutor as ThreadPoolExecutor
        // Counting from the completed total before onCreate makes the loop wait for at least one
        // new task. With before = 4, it spins until the total reaches 5 and nothing is active, or
        // until the 5-second cap passes; after the cap it returns without failing.
        val before = pool.completedTaskCount
        app.onCreate()
        val end = System.currentTimeMillis() + 5000
        while ((pool.completedTaskCount == before || pool.activeCount > 0 || pool.completedTaskCount < pool.taskCount)
            && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    private fun launchEvents() = AnalyticsTracker.getInstance().pendingEvents.filter { it["event.action"] == "launch" }

    @Test fun theStartCountsLaunchesUntilConsentAndSendsTheLaunchEventOnlyWithOptInAndConsent() {
        drain()
        AnalyticsTracker.getInstance().pendingEvents.removeIf { it["event.action"] == "launch" } // earlier tests' starts
        // The first start, with no consent stored, must show the notice and count itself once.
        assertTrue(app.dataUsageConsentNotice.shouldShow())
        assertEquals(1, launchCount())

        // The next starts, with opt-in alone (still counted) and then with consent alone, send nothing.
        val config = app.appComponent.session.get()
        runBlocking { UserOptInStatusWriter(config, true).write() }
        restart()
        runBlocking {
            UserOptInStatusWriter(config, false).write()
            DataConsentWriter(config).write()
        }
        restart()
        assertEquals(emptyList<Map<String, String>>(), launchEvents())

        runBlocking { UserOptInStatusWriter(config, true).write() }
        restart()
        // Trace: the count is 1 after the first start and 2 after the opt-in-only start. It grows
        // no more once consent is stored, so the two consent starts leave it at 2.
        assertEquals(2, launchCount())
        // Only the last start, with both opt-in and consent, queues a launch event.
        assertEquals(listOf("return-launch"), launchEvents().map { it["event.label"] })
    }

    @Test fun theStoresCountryCodeIsKeptAndItsErrorIsKeptAsCountryNotFound() {
        val countries = app.nonGDPRCountries
        // The store's answers, as the billing library hands them to the look-up's listener.
        val listener = ReviewFlowListener(ClaimPurchaseHandler(1, CountryCodeHandler(countries)), Consumer<Any> { ResultCallback(0, countries).invoke(it) })
        // A failing code with no country is stored as the CountryNotFound marker; a later code 0
        // with a country overwrites it.
        listener.handleReviewError(BillingResult.newBuilder().setResponseCode(3).build(), null)
        assertEquals("CountryNotFound", countries.configDataStore.getCountryCode())
        listener.handleReviewError(BillingResult.newBuilder().setResponseCode(0).build(), "DE")
        assertEquals("DE", countries.configDataStore.getCountryCode())
    }

    @Test fun theProcessStartAndStopSendForegroundAndBackgroundEvents() {
        runBlocking {
            UserOptInStatusWriter(app.appComponent.session.get(), true).write()
            DataConsentWriter(app.appComponent.session.get()).write()
        }
        // The process lifecycle's calls (Robolectric runs no manifest provider, so ProcessLifecycleOwner stays still).
        app.onStart(ProcessLifecycleOwner.get())
        app.onStop(ProcessLifecycleOwner.get())
        fun actions() = AnalyticsTracker.getInstance().pendingEvents.map { it["event.action"] }
        // The events come from asynchronous work, so the test polls for up to 5 seconds for both.
        // The final check also proves that no other enter- action was sent.
        val deadline = System.currentTimeMillis() + 5000
        while (!actions().containsAll(listOf("enter-foreground", "enter-background")) && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(setOf("enter-foreground", "enter-background"), actions().filter { it.orEmpty().startsWith("enter-") }.toSet())
    }
}
