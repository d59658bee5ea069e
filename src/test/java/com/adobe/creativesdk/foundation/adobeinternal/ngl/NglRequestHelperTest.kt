/*
 * Drives the helper's profile and banner-workflow calls against the StandIn server and checks what
 * reaches their callbacks. Each call blocks the test thread on a one-count latch that either the
 * success or the failure callback releases, so the test gets a result whichever path the helper
 * takes. Before each test, setUp resets the connectivity monitor's static reference and count and
 * the helper's instance field. The unpaid-user test depends on its order: a cached read, a claim
 * sent straight to the server, a second cached read that is still empty, and then a skipCache
 * read.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl

import app.common.Consumer
import app.common.SuccessCallback
import app.network2.ConnectivityMonitor
import app.profile.ProfileErrorCode
import app.profile.WorkflowException
import app.profile.WorkflowType
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandIn

/** The NGL access profile through NglRequestHelper and NglProfileFetchTask, answered by the stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class NglRequestHelperTest {
    /**
     * Resets the static state shared across tests, so a monitor or helper instance from an earlier
     * test does not carry into this one.
     */
    @Before fun setUp() {
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        NglRequestHelper.instance = null
    }



    /**
     * Returns whatever either callback delivered: an NglProfile on success or a
     * BaseProfileException on failure. Callers cast to the type they expect, so the wrong outcome
     * fails as a ClassCastException.
     */
    private fun profile(skipCache: Boolean): Any {
        val done = CountDownLatch(1)
        var result: Any? = null
        NglRequestHelper.getInstance().getProfile("ngl-client", listOf(), SuccessCallback<NglProfile> { result = it; done.countDown() },
            Consumer<BaseProfileException> { result = it; done.countDown() }, "GOOGLE", "app.id", skipCache, null)
        // A false from await means neither callback ran within 20 s, and the test fails before
        // result is read.
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return result!!
    }

    @Test fun unpaidUserGetsAProfileWithoutItemsAndLaterTheClaimedProductFromTheServer() {
        val token = StandIn.signIn("ngl-unpaid")
        val unpaid = profile(false) as NglProfile
        assertEquals(NglRequestHelper.ProfileStatus.AdobeNextGenerationProfileStatusAvailable, unpaid.status)
        assertEquals(0, unpaid.accessibleItems.size)
        assertNull(unpaid.workflow)

        // The receipt is serialized and set as a string field of the claim. Its app id matches the
        // one passed to getProfile.
        val receipt = JSONObject().put("productId", "com.adobe.firefly.mobile499.1mo").put("purchaseToken", "tok-ngl-unpaid").put("packageName", "app.id")
        val claim = JSONObject().put("app_id", "app.id").put("product_id", "com.adobe.firefly.mobile499.1mo").put("store_name", "GOOGLE")
            .put("receipt", receipt.toString()).put("signature", "sig").put("is_restore", false)
            .put("price_info", JSONObject().put("amount", "4.99").put("currency_code", "USD"))
        // The pair's first element is the HTTP status.
        assertEquals(200, StandIn.call("POST", "https://ais.adobe.io/ais/v3/claim", claim.toString(), token).first)

        // The cached profile answers while the state is VALID; skipping the cache asks the server.
        assertEquals(0, (profile(false) as NglProfile).accessibleItems.size)
        val paid = profile(true) as NglProfile
        // single() fails unless the refreshed profile holds exactly one item.
        assertEquals("com.adobe.firefly.mobile499.1mo", paid.accessibleItems.single().source.id)
    }

    @Test fun bannerClickOfAnUnpaidUserGetsTheStartPurchaseWorkflow() {
        StandIn.signIn("ngl-banner")
        val done = CountDownLatch(1)
        var result: NglProfile? = null
        val banner = JSONObject("""{"type":"BANNER_WORKFLOW","version":"2","id":"purchase_subscription_workflow","instanceId":"i1"}""")
        NglRequestHelper.getInstance().getBannerWorkflow("ngl-client", banner, SuccessCallback<NglProfile> { result = it; done.countDown() },
            Consumer<BaseProfileException> { done.countDown() }, null)
        assertTrue(done.await(20, TimeUnit.SECONDS))
        // The failure callback only counts down and leaves result null, so a failed request fails
        // here with a NullPointerException.
        assertEquals(WorkflowType.APP_STORE_WORKFLOW, result!!.workflow.workflowType)
        assertEquals(Workflow.NGLId.START_PURCHASE, result!!.workflow.id)
    }

    @Test fun refusedRequestGivesErrorFromNglServer() {
        // Signed out: no access token goes with the request, and no cached profile answers it.
        val error = profile(true) as WorkflowException
        assertEquals(ProfileErrorCode.ErrorFromNGLServer, error.errorCode)
        // The server's 401 refusal is kept on the exception's response rather than being turned
        // into a different error.
        assertEquals(401, error.response.statusCode)
    }
}
