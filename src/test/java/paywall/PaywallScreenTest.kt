package paywall

import com.adobe.firefly.FFApplication
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.analytics2.AnalyticsGate
import app.billing.ProductDetails
import app.common.AppStores
import app.download2.AppUtils
import app.login.AccountSession
import app.network2.ConnectivityMonitor
import app.paywall.AnalyticsHub
import app.paywall.BillingSession
import app.paywall.EnginePair
import app.paywall.WorkflowReceivedHandler
import app.dialog2.AlertDialogFragment
import app.preferences.BBPreferenceDataStore
import app.storage.DataStore
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglRequestHelper
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.firefly.login.FFSignInNativeActivity
import com.adobe.firefly.paywall.FFPaywallActivity
import consent.DataUsageConsentNotice
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The paywall screen on the stand-ins; the Play Store is absent, the store's prices are handed to the app's price fetch. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PaywallScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()
    private lateinit var scenario: ActivityScenario<FFPaywallActivity>

    @Before fun setUp() {
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        NglRequestHelper.instance = null
        AppStores.current = null
        BillingSession.instance.paywallProcess = null
        BillingSession.instance.errorCallback = null
        AnalyticsHub.dataCallback = null
    }

    @After fun tearDown() = scenario.close()

    /** The store's prices of both plans, as the billing library hands them to the price fetch at start. */
    private fun storePrices() {
        val fetcher = SkuPriceFetcher(app.appComponent.paywallContext.get(), PurchaseHistoryStore(app.appComponent.paywallContext.get()), DataStore(Dispatchers.IO, Dispatchers.Main, Dispatchers.Default))
        WorkflowReceivedHandler(1, fetcher).onSuccess(listOf(
            ProductDetails(ProductDetails.ProductDetailsBuilder(null, "com.adobe.firefly.mobile499.1mo", "Monthly", "Monthly", "subs", 4.99, "$4.99", "USD", "P1M", "", null)),
            ProductDetails(ProductDetails.ProductDetailsBuilder(null, "com.adobe.firefly.mobile4999.1yr", "Yearly", "Yearly", "subs", 49.99, "$49.99", "USD", "P1Y", "", null))))
        val prefs = fetcher.ffUserPurchaseHistoryPrefManager.preferences
        await { prefs.contains("com.adobe.firefly.mobile4999.1yr_price_without_currency") }
    }

    /** A signed-in Adobe ID user, with the profile kept as the SDK keeps it. */
    private fun signIn(user: String) {
        val token = StandIn.signIn(user)
        AdobeAuthIdentityManagementService.getSharedInstance()
            .persistValue(StandIn.call("GET", "https://ims-na1.adobelogin.com/ims/profile/v1", token = token).second, "UserProfile")
    }

    private fun open() {
        val upsellPoint = UpsellPoint(UpsellPoint.ServiceType.DEFAULT, UpsellPoint.Placement.DEFAULT, UpsellPoint.Source.DEFAULT)
        scenario = ActivityScenario.launchActivityForResult(Intent(app, FFPaywallActivity::class.java).putExtra("upsellPoint", upsellPoint))
        rule.waitForIdle()
    }

    private fun await(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(check())
    }

    private fun activity(): FFPaywallActivity {
        lateinit var activity: FFPaywallActivity
        scenario.onActivity { activity = it }
        return activity
    }

    private fun awaitText(text: String) = rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun opensWithThePlansAtTheStoresPrices() {
        storePrices()
        open()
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
        assertEquals(FFSignInNativeActivity::class.java.name, shadowOf(activity()).nextStartedActivity.component!!.className)
    }

    @Test fun billingUnavailableShowsThePurchaseError() {
        signIn("paywall-unavailable")
        storePrices()
        open()
        rule.onNodeWithText("Subscribe now").performClick()
        awaitText("The purchase could not be completed. Please try again.")
    }

    @Test fun closeShowsTheExitDialogWhichEndsThePaywall() {
        storePrices()
        open()
        rule.onAllNodesWithContentDescription("Close")[0].performClick()
        rule.waitForIdle()
        val dialog = activity().supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment
        assertEquals("Leave without subscribing?", dialog.titleView.text.toString())
        dialog.positiveButton.performClick()
        rule.waitForIdle()
        assertEquals(Activity.RESULT_CANCELED, scenario.result.resultCode)
    }

    @Test fun purchaseValidatedByTheAbpProfileEndsWithResultOk() {
        signIn("paywall-buyer")
        StandIn.call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&code=PA-1527")
        storePrices()
        open()
        rule.onNodeWithText("Subscribe now").performClick()
        rule.waitForIdle()
        // The engine's end of the purchase: the pair with the updated profile, to the paywall's listener.
        AnalyticsHub.dataCallback!!.onSuccess(EnginePair(null, NglProfile()))
        awaitText("What you get")
        assertTrue(app.appComponent.servicesAccount.get().hasPurchase(UpsellPoint.ServiceType.PREMIUM))
        rule.onNodeWithText("OK").performClick()
        rule.waitForIdle()
        assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
    }
}
