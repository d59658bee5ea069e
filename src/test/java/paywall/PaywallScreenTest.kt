/*
 * Drives FFPaywallActivity with Compose UI checks under Robolectric: the plan prices, Subscribe
 * when signed out, offline and with billing unavailable, the exit dialog, a full yearly purchase
 * and three restore outcomes. PlayStoreShadow swaps the billing client for one backed by
 * PlayStore, whose state tests set before open() and tearDown resets. StandIn calls set up users,
 * ABP subscriptions and purchase claims on the server the app talks to. Helpers poll the main
 * looper, because billing answers and network results arrive asynchronously.
 */
package paywall

import com.adobe.firefly.FFApplication
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.analytics2.AnalyticsGate
import app.common.AppStores
import app.download2.AppUtils
import app.login.AccountSession
import app.network2.ConnectivityMonitor
import app.paywall.AnalyticsHub
import app.paywall.BillingSession
import app.dialog2.AlertDialogFragment
import app.preferences.BBPreferenceDataStore
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.firefly.R
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.paywall.FFPaywallActivity
import consent.DataUsageConsentNotice
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The paywall screen on the stand-ins, with the Play Store of PlayStoreShadow answering the billing library's calls. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [PlayStoreShadow::class])
class PaywallScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()
    private lateinit var scenario: ActivityScenario<FFPaywallActivity>

    @Before fun setUp() {
        StandIn.call("DELETE", "https://ais.adobe.io/stand-in/claims") // no store purchase claimed by earlier tests' users
        // ConnectivityMonitor keeps static state across tests in the same process, so the shared
        // instance and its count are cleared together.
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        NglRequestHelper.instance = null
        AppStores.current = null
        BillingSession.instance.paywallProcess = null
        BillingSession.instance.errorCallback = null
        AnalyticsHub.dataCallback = null
    }

    @After fun tearDown() {
        // scenario is lateinit and only open() sets it; every test here calls open(), otherwise
        // this line would throw.
        scenario.close()
        // PlayStore is a process-wide object, so owned purchases, open sheets and a changed
        // setupCode would otherwise carry into the next test.
        PlayStore.reset()
    }

    /** The store's prices of both plans, as the start's price fetch stored them. */
    private fun storePrices() {
        // The price fetch at start writes into these preferences; once the yearly plan's price
        // without currency appears, the screen can read stored prices, so tests that check prices
        // call this before open().
        val prefs = app.getSharedPreferences("com.adobe.firefly.FFUserPurchaseHistory", 0)
        await { prefs.contains("com.adobe.firefly.mobile4999.1yr_price_without_currency") }
    }

    /** A signed-in Adobe ID user, with the profile kept as the SDK keeps it. */
    private fun signIn(user: String) {
        val token = StandIn.signIn(user)
        // The profile JSON fetched with the new token is persisted under the UserProfile key, next
        // to the access token and Adobe ID that signIn persisted.
        AdobeAuthIdentityManagementService.getSharedInstance()
            .persistValue(StandIn.call("GET", "https://ims-na1.adobelogin.com/ims/profile/v1", token = token).second, "UserProfile")
    }

    private fun open() {
        val upsellPoint = UpsellPoint(UpsellPoint.ServiceType.DEFAULT, UpsellPoint.Placement.DEFAULT, UpsellPoint.Source.DEFAULT)
        // launchActivityForResult is used so scenario.result can later give the result code the
        // paywall finishes with.
        scenario = ActivityScenario.launchActivityForResult(Intent(app, FFPaywallActivity::class.java).putExtra("upsellPoint", upsellPoint))
        rule.waitForIdle()
    }

    private fun await(check: () -> Boolean) {
        // Polls on wall-clock time for up to 20 s, idling the main looper between tries so posted
        // billing answers run; the final assertTrue fails the test if check never became true.
        val end = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun activity(): FFPaywallActivity {
        lateinit var activity: FFPaywallActivity
        // onActivity runs the block synchronously on the main thread, so activity is assigned
        // before it is returned.
        scenario.onActivity { activity = it }
        return activity
    }

    /**
     * Error texts appear only after asynchronous billing or network answers, so this waits for the
     * node instead of asserting at once; waitUntil throws after 20 s.
     */
    private fun awaitText(text: String) = rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun opensWithThePlansAtTheStoresPrices() {
        storePrices()
        open()
        // The four texts agree: $49.99 / 12 ≈ $4.17 per month, and against 12 × $4.99 = $59.88 the
        // yearly plan saves $9.89, about 17%.
        rule.onNodeWithText("$49.99").assertExists()
        rule.onNodeWithText("$4.99").assertExists()
        rule.onNodeWithText("$4.17/month").assertExists()
        rule.onNodeWithText("Save 17%").assertExists()
    }

    @Test fun subscribeWhenSignedOutOpensTheSignInLandingScreen() {
        storePrices()
        open()
        rule.onNodeWithText("Subscribe now").performClick()
        rule.waitForIdle()
        // nextStartedActivity takes the first queued intent from the shadow; signed out, Subscribe
        // must start the sign-in activity and no billing flow.
        assertEquals(FFSignInNativeActivity::class.java.name, shadowOf(activity()).nextStartedActivity.component!!.className)
    }

    @Test fun billingUnavailableSaysThatThePlayStoreIsNotAvailable() {
        // With setupCode 3, PlayStoreClient.startConnection answers BILLING_UNAVAILABLE and stays
        // not ready, so Subscribe has to show the store's error.
        PlayStore.setupCode = 3
        signIn("paywall-unavailable")
        open()
        rule.onNodeWithText("Subscribe now").performClick()
        awaitText("The Play Store is not available.")
    }

    @Test fun subscribeOfflineSaysThatThereIsNoConnection() {
        signIn("paywall-offline")
        storePrices()
        open()
        // The network is removed only after the screen opened with stored prices, so only the
        // Subscribe step sees no connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        rule.onNodeWithText("Subscribe now").performClick()
        awaitText("No internet connection. Please check your connection and try again.")
    }

    @Test fun closeShowsTheExitDialogWhichEndsThePaywall() {
        storePrices()
        open()
        // Index 0 takes the first node with that description when more than one matches.
        rule.onAllNodesWithContentDescription("Close")[0].performClick()
        rule.waitForIdle()
        // The cast to a non-null type fails the test if no dialog with the tag spectrumDialogTag
        // is shown.
        val dialog = activity().supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment
        assertEquals("Leave without subscribing?", dialog.titleView.text.toString())
        dialog.positiveButton.performClick()
        rule.waitForIdle()
        assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
    }

    @Test fun aYearlyPurchaseInTheStoreIsClaimedValidatedByTheAbpProfileAndEndsWithResultOk() {
        signIn("paywall-buyer")
        val user = AdobeAuthIdentityManagementService.getSharedInstance().adobeID
        // Registers an ABP subscription with code PA-1527 for this user, so the check after the
        // purchase finds one.
        StandIn.call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=$user&code=PA-1527")
        storePrices()
        open()
        rule.onNodeWithText("Subscribe now").performClick()
        // The sheet exists once launchBillingFlow has recorded the product and the app's listener
        // in PlayStore.sheets.
        await { PlayStore.sheets.isNotEmpty() }
        // single() also fails if more than one sheet is open; Subscribe with no plan chosen must
        // buy the yearly plan.
        assertEquals("com.adobe.firefly.mobile4999.1yr", PlayStore.sheets.single().first)
        // confirmPurchase removes the sheet, adds an unacknowledged purchase with this token to
        // owned and calls the app's PurchasesUpdatedListener.
        PlayStore.confirmPurchase("tok-paywall-buyer")
        awaitText("What you get")
        assertTrue(app.appComponent.servicesAccount.get().hasPurchase(UpsellPoint.ServiceType.PREMIUM))
        // The AIS product catalog, read with this user's access token, must now list the yearly
        // product as active at level 2 with its free trial consumed.
        val catalog = StandIn.call("GET", "https://ais.adobe.io/ais/v3/products?app_id=com.adobe.firefly&store_name=GOOGLE",
            token = AdobeAuthIdentityManagementService.getSharedInstance().accessToken).second
        assertTrue(catalog, catalog.contains("""com.adobe.firefly.mobile4999.1yr","level":2,"product_store_ref":"com.adobe.firefly.mobile4999.1yr","product_active":true,"free_trial_consumed":true"""))
        rule.onNodeWithText("OK").performClick()
        rule.waitForIdle()
        // Confirming the success dialog finishes the paywall with RESULT_OK.
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
    }

    /** The paywall's Restore purchase: the store's purchases, the profile service's restore, the ABP check 3 s later. */
    private fun restore(): AlertDialogFragment {
        rule.onNodeWithText("Restore purchase").performClick()
        // Fifty idle-and-sleep rounds let the store query and the restore call finish; idleFor
        // then moves the main looper's clock past the 3 s delay before the ABP check.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        lateinit var dialog: AlertDialogFragment
        // The dialog is kept only once it is both added under its tag and resumed.
        await { (activity().supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment?)?.also { dialog = it }?.isResumed == true }
        return dialog
    }

    @Test fun restoreOfTheStoresPlanWithAnAbpSubscriptionFillsPaCodes() {
        signIn("restore-paid")
        StandIn.call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&code=PA-1527")
        // The store account already owns the monthly plan, so the restore has a purchase to find.
        PlayStore.owned += PlayStore.purchase("com.adobe.firefly.mobile499.1mo", "tok-restore-paid")
        storePrices()
        open()
        assertEquals(app.getString(R.string.FF_FULL_ACCESS_MESSAGE), restore().messageView.text.toString())
        val account = app.appComponent.servicesAccount.get()
        // paCodes must hold exactly the code of the ABP subscription registered above.
        assertEquals(setOf("PA-1527"), account.preferences.getStringSet("paCodes", null))
        assertTrue(account.hasPurchase(UpsellPoint.ServiceType.PREMIUM))
    }

    @Test fun restoreWithoutAnAbpSubscriptionSaysSo() {
        signIn("restore-none")
        PlayStore.owned += PlayStore.purchase("com.adobe.firefly.mobile499.1mo", "tok-restore-none")
        storePrices()
        open()
        assertTrue(restore().messageView.text.startsWith("We could not restore your"))
        assertFalse(app.appComponent.servicesAccount.get().hasPurchase(UpsellPoint.ServiceType.PREMIUM))
    }

    @Test fun restoreSignedOutShowsTheRestoresError() {
        PlayStore.owned += PlayStore.purchase("com.adobe.firefly.mobile499.1mo", "tok-restore-signed-out")
        storePrices()
        open()
        // Signed out, the restore shows the network-unavailable message.
        assertEquals(app.getString(R.string.FF_NETWORK_UNAVAILABLE), restore().messageView.text.toString())
    }
}
