package com.adobe.creativesdk.foundation.adobeinternal.ngl

import app.auth.HttpRequest
import app.common.Consumer
import app.common.SuccessCallback
import app.profile.AbpProfileException
import app.profile.ProfileRequestCallback
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Subscription
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandIn

/** The ABP profile through ABPProfileServiceHolder's service, answered by the stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class ABPProfileServiceHolderTest {

    /** The profile as the app asks for it: the holder's service, its response callback, errors through ResponseForwarder. */
    private fun profile(): Any {
        val holder = ABPProfileServiceHolder().service
        val request = HttpRequest()
        request.url = URL(holder.service.baseUrl.toString() + "/abp_profile/v1")
        val done = CountDownLatch(1)
        var result: Any? = null
        holder.service.sendRequest(request, ProfileRequestCallback(holder,
            ResponseForwarder(Consumer<BaseProfileException> { result = it; done.countDown() }),
            SuccessCallback<JSONObject> { result = AdobeABPProfileResult(it); done.countDown() }), null)
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return result!!
    }

    @Test fun profileHasNoActiveSubscriptionUntilTheUserIsGivenOne() {
        assertTrue(profile() is AbpProfileException)

        StandIn.signIn("abp-user")
        assertTrue((profile() as AdobeABPProfileResult).commerceProfile.subscriptions.isEmpty())

        StandIn.call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&code=PA-1527")
        val subscription = (profile() as AdobeABPProfileResult).commerceProfile.subscriptions.single()
        assertEquals(Subscription.SubscriptionStatus.ACTIVE, subscription.status)
        assertEquals("PA-1527", subscription.offerDetails.single().productArrangement.code)
    }
}
