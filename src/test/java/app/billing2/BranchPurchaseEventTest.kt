/*
 * Checks that a successful purchase validation leads Branch to queue a purchase event carrying the
 * product id. Branch's shared instance is shut down through reflection and recreated for this
 * test's application. Consent is then recorded and a purchase controller is built from the app's
 * dependency graph. Since nothing sends the queue, the test reads Branch's queue from its shared
 * preferences and polls, idling the main looper, until the event's JSON appears.
 */
package app.billing2

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.adobe.firefly.FFApplication
import com.adobe.firefly.home.HomeScreenTest
import io.branch.referral.Branch
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paywall.PurchaseController
import paywall.PurchaseValidationCallback

/** A validated purchase hands Branch its purchase event; Branch keeps it in its request queue (its server is absent). */
@RunWith(RobolectricTestRunner::class)
class BranchPurchaseEventTest {
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()

    /** Branch's shared instance outlives the test's Application: this test's start makes its own, as the app's start does. */
    @Before fun setUp() {
        // shutDown is not public, so it is made accessible; invoke(null) works only because it is
        // called as a static method.
        Branch::class.java.getDeclaredMethod("shutDown").apply { isAccessible = true }.invoke(null)
        Branch.getAutoInstance(app)
    }

    @Test fun aValidatedPurchaseQueuesBranchsPurchaseEventWithTheSku() {
        HomeScreenTest.consentGiven(app)
        val c = app.appComponent
        val controller = PurchaseController(c.servicesAccount.get(), c.purchaseFlow.get(), c.featureFlags.get(), c.userSubscriptionHandler.get(), c.profileManager.get())
        PurchaseValidationCallback(Robolectric.buildActivity(AppCompatActivity::class.java).get(), "com.adobe.firefly.mobile499.1mo", controller).onSuccess(true)
        // Matches a substring of the serialized queue, so the name and custom_data keys must
        // appear in exactly this order and spelling.
        fun queued() = app.getSharedPreferences("BNC_Server_Request_Queue", 0).getString("BNCServerRequestQueue", "")!!
            .contains(""""name":"PURCHASE","custom_data":{"sku_id":"com.adobe.firefly.mobile499.1mo"}""")
        val deadline = System.currentTimeMillis() + 5000
        // Idling the main looper lets posted work run. The loop gives up after five seconds so
        // that the final assertion reports the failure.
        while (!queued() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(queued())
    }
}
