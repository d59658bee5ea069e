/*
 * Runs social sign-in against the identity service through IdentityManager, then checks the result
 * on AuthSessionManager and on the shared AdobeAuthIdentityManagementService. setUp registers an
 * observer for login notifications and tearDown removes it, so the logins list holds only the
 * events that the current test causes. Both the provider fetch and the token exchange finish
 * asynchronously, so each test waits with idleUntil before it asserts. googleSignIn builds each
 * request from a fully set-up Robolectric activity and a Google provider token.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.app.Activity
import android.os.Looper
import app.auth.social.GenericSocialInfo
import app.auth.social.IdentityManager
import app.auth.social.ProvidersCallback
import app.auth.social.SocialLoginError
import app.auth.social.SocialLoginInfo
import errors.AuthError
import errors.AuthErrorCode
import java.util.Observer
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The social provider list and the sign-in with a social provider's token, through the stand-in IMS. */
@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {
    private val logins = mutableListOf<AuthNotificationEvent>()
    /**
     * The cast assumes every login notification carries an AuthNotificationEvent; any other
     * payload would throw ClassCastException.
     */
    private val observer = Observer { _, event -> logins.add(event as AuthNotificationEvent) }

    @Before fun setUp() = AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLoginNotification, observer)

    @After fun tearDown() = AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLoginNotification, observer)

    /**
     * Polls every 20 ms for up to 20 seconds and runs pending main-looper tasks on each turn, so
     * callbacks posted there can satisfy the condition; the final assertion fails the test if it
     * never held.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test fun theProviderListComesFromIms() {
        var providers: List<String>? = null
        IdentityManager.getInstance().fetchProviders(object : ProvidersCallback {
            // Any error from the provider fetch fails the test at once, with the error code as the
            // message.
            override fun onError(error: AuthError) = throw AssertionError(error.errorCode.toString())
            override fun onProvidersLoaded(list: List<String>) { providers = list }
        })
        idleUntil { providers != null }
        // containsAll also passes when the service lists more providers than these three.
        assertTrue(providers!!.containsAll(listOf("google", "facebook", "line")))
    }

    private fun googleSignIn(token: String) = SocialLoginError().apply {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        socialInfo = GenericSocialInfo().apply {
            provider = SocialLoginInfo.SocialProvider.GOOGLE
            this.token = token
        }
    }

    @Test fun aGoogleTokenIsExchangedForAnImsSession() {
        IdentityManager.getInstance().startSocialLogin(googleSignIn("ann"))
        idleUntil { AuthSessionManager.getInstance().userProfile != null }

        // single() fails unless exactly one login notification arrived, and a successful login
        // carries no info map.
        assertNull(logins.single().info)
        assertTrue(AuthSessionManager.isAuthenticated())
        assertEquals("google:ann@AdobeID", AdobeAuthIdentityManagementService.getSharedInstance().adobeID)
        assertEquals("google", AdobeAuthIdentityManagementService.getSharedInstance().socialProvider)
    }

    @Test fun aTokenImsRefusesEndsTheSignInWithItsError() {
        // An empty token is the case the service refuses; the failure comes back as a login
        // notification carrying the error under "Error", not as an exception.
        IdentityManager.getInstance().startSocialLogin(googleSignIn(""))
        idleUntil { logins.isNotEmpty() }

        assertEquals(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SOCIAL_LOGIN_RECOVERABLE_SDK, (logins.single().info["Error"] as AuthError).errorCode)
        assertFalse(AuthSessionManager.isAuthenticated())
    }
}
