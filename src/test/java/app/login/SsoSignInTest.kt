/*
 * Signs in with a Google token, then clears the session so nobody is authenticated, and runs a
 * single sign-on request. The result passes through SignInResultCallback into SignInCallback,
 * which uses an access-token launcher. The launcher's success callback receives the jump token.
 * The test waits for that token and then checks the id held by the identity management service.
 */
package app.login

import com.adobe.firefly.FFApplication
import android.app.Activity
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import app.auth.social.GenericSocialInfo
import app.auth.social.IdentityManager
import app.auth.social.SocialLoginError
import app.auth.social.SocialLoginInfo
import app.ims.ImsRestClient
import app.network.ServiceCreator
import app.preferences.BBPreferenceDataStore
import app.storage.DataStore
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.creativesdk.foundation.internal.auth.DeviceTokenHelper
import com.adobe.creativesdk.foundation.internal.auth.SerialTaskLauncher
import com.adobe.creativesdk.foundation.internal.auth.SignInResultCallback
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Single sign-on from the device account: its device token signs in, then the jump token is fetched. */
@RunWith(RobolectricTestRunner::class)
class SsoSignInTest {
    /**
     * Polls until done holds, idling the main looper every 20 ms; after 20 seconds the final
     * assertTrue fails instead of the test hanging.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test fun theDeviceAccountSignsInAndGetsTheJumpToken() {
        val app = ApplicationProvider.getApplicationContext<FFApplication>()
        val activity = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        // A sign-in that leaves the device account, then a session that is gone here.
        IdentityManager.getInstance().startSocialLogin(SocialLoginError().apply {
            this.activity = activity
            socialInfo = GenericSocialInfo().apply { provider = SocialLoginInfo.SocialProvider.GOOGLE; token = "sam" }
        })
        idleUntil { AuthSessionManager.getInstance().userProfile != null }
        // After clearSession, isAuthenticated must be false, so any sign-in seen later comes from
        // the SSO request.
        AdobeAuthIdentityManagementService.getSharedInstance().clearSession()
        assertFalse(AuthSessionManager.isAuthenticated())

        val account = app.appComponent.servicesAccount.get()
        // The task gets a REST client built on a plain OkHttpClient, and the DataStore is given
        // the IO, Main and Default dispatchers.
        val task = AccessTokenTask(app, account).apply { imsRestClient = ImsRestClient(ServiceCreator(OkHttpClient())) }
        val launcher = AccessTokenLauncher(app, account, DataStore(Dispatchers.IO, Dispatchers.Main, Dispatchers.Default), task)
        var jump: String? = null
        val result = object : AccessTokenLauncher.ResultCallback {
            override fun onSuccess(token: String) { jump = token }
            // A failure throws AssertionError at the point where the launcher calls back.
            override fun onFailure() = throw AssertionError("no jump token")
        }
        val callback = SignInResultCallback(AuthSessionManager.getInstance(), SignInCallback(launcher, activity.lifecycleScope, result, "/"), app)
        // SerialTaskLauncher runs the SSO request built from the app and the sign-in callback; its
        // result arrives asynchronously, hence the wait below.
        SerialTaskLauncher(DeviceTokenHelper.getInstance().SsoRequest(app, callback)).run()

        idleUntil { jump != null }
        // The identity management service must end up with the id expected for the Google sign-in
        // made at the start.
        assertEquals("google:sam@AdobeID", AdobeAuthIdentityManagementService.getSharedInstance().adobeID)
    }
}
