package com.adobe.creativesdk.foundation.adobeinternal.ngl

import app.auth.HttpRequest
import app.common.Consumer
import app.common.SuccessCallback
import app.profile.AbpProfileException
import app.profile.ProfileRequestCallback
import app.storage.BaseProfileException
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AuthTestApp
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Subscription
import java.net.HttpURLConnection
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

/** The ABP profile through ABPProfileServiceHolder's service, answered by the stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
@Config(application = AuthTestApp::class)
class ABPProfileServiceHolderTest {
    private fun call(method: String, url: String, body: String? = null): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.instanceFollowRedirects = false
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return if (c.responseCode == 302) c.getHeaderField("Location") else c.inputStream.bufferedReader().readText()
    }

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

        val ims = "https://ims-na1.adobelogin.com/ims"
        val code = call("GET", "$ims/authorize/v1?client_id=test-client&redirect_uri=app://done&username=abp-user").substringAfter("code=")
        val tokens = JSONObject(call("POST", "$ims/token/v3", "grant_type=authorization_code&client_id=test-client&code=$code"))
        AdobeAuthIdentityManagementService.getSharedInstance().persistValue(tokens.getString("access_token"), "AccessToken")
        assertTrue((profile() as AdobeABPProfileResult).commerceProfile.subscriptions.isEmpty())

        call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=${tokens.getString("userId")}&code=PA-1527")
        val subscription = (profile() as AdobeABPProfileResult).commerceProfile.subscriptions.single()
        assertEquals(Subscription.SubscriptionStatus.ACTIVE, subscription.status)
        assertEquals("PA-1527", subscription.offerDetails.single().productArrangement.code)
    }
}
