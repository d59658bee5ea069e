/*
 * Checks that a CHANGE_ID workflow arriving through WorkflowReceivedHandler with empty AIS
 * parameters sets MaskedEmailSaver's changeIdHandled flag and writes no masked email into the
 * purchase history preferences. setUp clears that static flag, sets up the payment engine and
 * starts the saver on the process lifecycle owner before any workflow is sent. tearDown stops the
 * saver and clears the flag, BillingSession's paywall process and AppStores.current, because all
 * of them are static.
 */
package paywall

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.common.AppStores
import app.paywall.BillingSession
import app.paywall.WorkflowReceivedHandler
import app.profile.WorkflowType
import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A CHANGE_ID workflow that the paywall engine posts without a masked email (RestoreTest has one with it). */
@RunWith(RobolectricTestRunner::class)
class MaskedEmailSaverTest {
    private lateinit var store: PurchaseHistoryStore
    private lateinit var saver: MaskedEmailSaver

    @Before fun setUp() {
        // The flag is static, so a true left by an earlier test would let the assertion pass
        // without this run setting it.
        MaskedEmailSaver.changeIdHandled = false
        BillingSession.instance.setupPaymentEngine(true)
        store = PurchaseHistoryStore(SkuClientHolder(ApplicationProvider.getApplicationContext()))
        saver = MaskedEmailSaver(store)
        saver.onStart(ProcessLifecycleOwner.get())
    }

    @After fun tearDown() {
        saver.onStop(ProcessLifecycleOwner.get())
        MaskedEmailSaver.changeIdHandled = false
        BillingSession.instance.paywallProcess = null
        AppStores.current = null
    }

    private fun receiveChangeId(aisParams: String) {
        val workflow = Workflow(WorkflowType.APP_STORE_WORKFLOW, "2", Workflow.NGLId.CHANGE_ID, "change_id", null, aisParams)
        WorkflowReceivedHandler(0, BillingSession.instance).onSuccess(NglProfile(workflow))
        // onSuccess may post its work to the main looper, so the looper is idled before the
        // assertions read the flag and the preferences.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun changeIdWorkflowWithoutMaskedEmailIsMarkedAndKeepsNoEmail() {
        receiveChangeId("")
        assertTrue(MaskedEmailSaver.changeIdHandled)
        assertFalse(store.preferences.contains("masked_adobe_id"))
    }
}
