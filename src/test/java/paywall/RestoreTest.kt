/*
 * Covers restores that the paywall's Restore button does not start, by launching the app's home
 * activity from its launch intent, with PlayStoreShadow answering for the Play Store and StandIn
 * calls preparing users and subscriptions. The first test expects the launch of a signed-in user
 * who owns a store plan to fill paCodes and grant premium without any dialog. The second buys as
 * one user, switches to another, and expects Restore to show the change-of-ID dialog and Subscribe
 * to open no purchase sheet. The process lifecycle is raised to STARTED by hand where needed and
 * lowered again in tearDown.
 */
package paywall

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.common.AppStores
import app.dialog2.AlertDialogFragment
import app.network2.ConnectivityMonitor
import app.paywall.AnalyticsHub
import app.paywall.BillingSession
import app.webbridge.FFJSInterfaceSchema
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.firefly.FFApplication
import com.adobe.firefly.R
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.HomeScreenTest
import com.adobe.firefly.paywall.FFPaywallActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn
import unnamed.UpsellPoint

/**
 * The restores that the paywall's Restore does not start: the home screen's launch restore, and the profile
 * service's change of Adobe ID for a store purchase that another user claimed. From the launcher, on the stand-ins,
 * with PlayStoreShadow answering for the Play Store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [PlayStoreShadow::class])
class RestoreTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()
    /**
     * A getter, so each use fetches servicesAccount from the app component anew.
     */
    private val account get() = app.appComponent.servicesAccount.get()
    private lateinit var home: FFHomeActivity

    @Before fun setUp() {
        StandIn.call("DELETE", "https://ais.adobe.io/stand-in/claims") // no store purchase claimed by earlier tests' users
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        NglRequestHelper.instance = null
        AppStores.current = null
        BillingSession.instance.paywallProcess = null
        BillingSession.instance.errorCallback = null
        AnalyticsHub.dataCallback = null
        // Cleared so a change of ID handled in an earlier test does not carry over into this one.
        MaskedEmailSaver.changeIdHandled = false
        HomeScreenTest.consentGiven(app)
    }

    @After fun tearDown() {
        // Lowering the state to CREATED stops the process observers that the change-of-ID test
        // started; tests that never raised it are skipped.
        if (process.currentState.isAtLeast(Lifecycle.State.STARTED)) process.currentState = Lifecycle.State.CREATED
        PlayStore.reset()
    }

    /** The process's lifecycle, which the host does not drive from the activities here. */
    private val process get() = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

    /** Waits for check while the app's time passes. */
    private fun await(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < end) {
            // Unlike the paywall tests' await, each round moves the main looper's clock by 100 ms,
            // so delayed work such as the ABP check falls due while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun launch() {
        // The home activity starts from the package's launch intent; onActivity keeps the instance
        // for the later calls.
        ActivityScenario.launch<FFHomeActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).onActivity { home = it }
        rule.waitForIdle()
    }

    /** The page's showPaywall; the paywall opens as the home screen asked. */
    private fun paywall(): ActivityScenario<FFPaywallActivity> {
        home.handleWorkflowFromWebInteraction(FFJSInterfaceSchema("showPaywall", null))
        // Robolectric only records the started activity, so the intent is taken from the home
        // activity's shadow and launched for a result here.
        val paywall = ActivityScenario.launchActivityForResult<FFPaywallActivity>(shadowOf(home).nextStartedActivityForResult.intent)
        rule.waitForIdle()
        return paywall
    }

    private fun dialog(paywall: ActivityScenario<FFPaywallActivity>): AlertDialogFragment? {
        var dialog: AlertDialogFragment? = null
        // The cast to the nullable type leaves null while no dialog with that tag exists.
        paywall.onActivity { dialog = it.supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment? }
        return dialog
    }

    @Test fun theLaunchOfASignedInUserRestoresTheStoresPlanWithoutDialogs() {
        // The plan is owned in the store before sign-in and launch, so the launch restore finds it
        // with no user action.
        PlayStore.owned += PlayStore.purchase("com.adobe.firefly.mobile499.1mo", "tok-launch")
        StandIn.signInWithProfile("restore-launch")
        StandIn.call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&code=PA-1527")
        launch()
        // The launch restore and its ABP check run asynchronously, so this waits with the looper's
        // clock moving.
        await { account.preferences.getStringSet("paCodes", null) == setOf("PA-1527") }
        assertTrue(account.hasPurchase(UpsellPoint.ServiceType.PREMIUM))
        // A launch restore must not show any dialog on the home screen.
        assertNull(home.supportFragmentManager.findFragmentByTag("spectrumDialogTag"))
    }

    @Test fun aPlanThatAnotherUserClaimedOffersTheChangeOfIdAndBlocksSubscribe() {
        StandIn.signInWithProfile("restore-buyer-a")
        StandIn.call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&code=PA-1527")
        launch()
        // Process-lifecycle observers start only once the process reaches STARTED, so it is raised
        // before the purchase.
        process.currentState = Lifecycle.State.STARTED
        val purchase = paywall()
        rule.onNodeWithText("Subscribe now").performClick()
        await { PlayStore.sheets.isNotEmpty() }
        PlayStore.confirmPurchase("tok-change-id")
        rule.waitUntil(20_000) { rule.onAllNodesWithText("What you get").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("OK").performClick()
        purchase.close()
        // Signing out through the page's workflow ends user A's session; the tok-change-id
        // purchase stays in PlayStore.owned.
        home.handleWorkflowFromWebInteraction(FFJSInterfaceSchema("signOut", null))

        StandIn.signInWithProfile("restore-user-b")
        val paywall = paywall()
        rule.onNodeWithText("Restore purchase").performClick()
        await { dialog(paywall)?.isResumed == true }
        // The message names user B's email and, twice, user A's masked email: restore-buyer-a has
        // 15 characters, so it keeps the first and last letters around 13 asterisks.
        assertEquals(app.getString(R.string.FF_UNABLE_SIGNIN_RESTORE_PURCHASE_DISCUSSION, "restore-user-b@example.com", "r*************a@example.com",
            "r*************a@example.com"), dialog(paywall)!!.messageView.text.toString())
        // User B must not gain premium from user A's purchase.
        assertFalse(account.hasPurchase(UpsellPoint.ServiceType.PREMIUM))
        dialog(paywall)!!.negativeButton.performClick()
        rule.onNodeWithText("Subscribe now").performClick()
        rule.waitUntil(20_000) { rule.onAllNodesWithText(app.getString(R.string.paywall_error_change_id)).fetchSemanticsNodes().isNotEmpty() }
        // Once the dialog is declined, Subscribe must show paywall_error_change_id and open no
        // purchase sheet.
        assertTrue(PlayStore.sheets.isEmpty())
    }
}
