package paywall

import com.adobe.firefly.FFApplication
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.billing.ProductRecord
import app.billing.PurchaseEntry
import app.common.AppStores
import app.dialog2.AlertDialogFragment
import app.login.AccountSession
import app.network2.ConnectivityMonitor
import app.paywall.AnalyticsHub
import app.paywall.BillingSession
import app.paywall.LoginLambdaNine
import app.paywall.PayWallDoneHandler
import app.preferences.BBPreferenceDataStore
import app.profile.WorkflowType
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import com.adobe.firefly.R
import firefly.datastore.FFConfigDataStore
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn
import unnamed.UpsellPoint

/**
 * Restore through PaywallManager and the engine, with the ABP stand-in (stubs/server): the profile service's change of
 * Adobe ID, and the launch restore. The Play Store is absent: the tests hand the store's purchase history and the
 * engine's answers to the code's listeners, as they would arrive. The paywall's own restore is in PaywallScreenTest.
 */
@RunWith(RobolectricTestRunner::class)
class RestoreTest {
    private val session = BillingSession.instance
    private lateinit var account: AccountSession
    private lateinit var manager: PaywallManager
    private lateinit var activity: AppCompatActivity
    @Volatile private var completed = 0

    @Before fun setUp() {
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        AppStores.current = null
        session.paywallProcess = null
        session.payWallDataCallback = null
        session.restoreCallback = null
        val app = ApplicationProvider.getApplicationContext<FFApplication>()
        account = app.appComponent.servicesAccount.get()
        val holder = SkuClientHolder(app)
        holder.skuClient = FireflySkuCatalog()
        manager = PaywallManager(AnalyticsHub.instance, account, holder, PurchaseHistoryStore(holder), AbpRestoreHandler(AbpProfileFetcher(), account))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        activity = controller.setup().get()
    }

    private val history = listOf(PurchaseEntry(ProductRecord(ProductRecord.PurchaseRecordBuilder("{}", "token-1", "com.adobe.firefly.mobile499.1mo")), null))

    private fun dialog(): AlertDialogFragment {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            (activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment?)?.let { if (it.isResumed) return it }
            Thread.sleep(20)
        }
        throw AssertionError("no dialog")
    }

    @Test fun restoreNotApplicableOffersTheRetryAndTheNextRestoreOffersItWithoutHistory() {
        StandIn.signIn("restore-other-id")
        manager.showPaywall(activity) { completed++ }
        RestoreAction(manager, activity) { completed++ }.onSuccess(history)
        // The profile service answers the restore with a change of Adobe ID.
        LoginLambdaNine(session.paywallProcess).onSuccess(NglProfile(Workflow(WorkflowType.APP_STORE_WORKFLOW, null, Workflow.NGLId.CHANGE_ID, null, null, "")))
        var dialog = dialog()
        assertTrue(manager.canRetryRestore)
        assertFalse(manager.progressDialog?.isShowing ?: false)
        assertEquals(activity.getString(R.string.FF_TRY_AGAIN_BUTTON), dialog.negativeButton.text.toString())
        dialog.positiveButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        manager.showPaywall(activity) { completed++ }
        dialog = dialog()
        assertEquals(activity.getString(R.string.FF_TRY_AGAIN_BUTTON), dialog.negativeButton.text.toString())
        dialog.negativeButton.performClick()
        assertEquals(1, completed)
    }

    @Test fun launchRestoreWithGivenSubscriptionRestoresWithoutDialogs() {
        StandIn.signIn("restore-launch")
        StandIn.call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&code=PA-1527")
        manager.tryRestoreOnLaunch(java.lang.ref.WeakReference(activity)) { completed++ }
        assertTrue(manager.restoreInProgress)
        ProductHistoryListener(manager, java.lang.ref.WeakReference(activity)) { completed++ }.onSuccess(history)
        PayWallDoneHandler(session).onSuccess(NglProfile())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val end = System.currentTimeMillis() + 20_000
        while (completed == 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, completed)
        assertFalse(manager.restoreInProgress)
        assertTrue(account.hasPurchase(UpsellPoint.ServiceType.PREMIUM))
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag"))
    }
}
