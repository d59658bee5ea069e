/*
 * Runs the sign-in landing screen with a Compose rule and checks which activity each button
 * starts, taking started intents from the shadow activity one at a time. A started intent can be
 * answered with receiveResult, which drives the landing's result handling: loading the PPS profile
 * and finishing. With NoCredentialShadow, the one-tap button is expected to show its error dialog
 * only when the device is offline. Each test clears the IMS session afterwards so sign-in state
 * does not leak into the next.
 */
package com.adobe.firefly.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn

/** The auth tests' Application, and the component that injects the landing screen (it has no fields to set). */
/** The sign-in landing screen: its buttons start the providers' sign-in activities. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SignInLandingTest {
    /**
     * Launches FFSignInNativeActivity before each test; rule.activity is that instance.
     */
    @get:Rule val rule = createAndroidComposeRule<FFSignInNativeActivity>()

    @After fun tearDown() = AdobeAuthIdentityManagementService.getSharedInstance().clearSession()

    /**
     * nextStartedActivity removes the intent it returns, so successive calls see successive
     * starts. The returned intent is what receiveResult needs in order to answer that start.
     */
    private fun clickStarts(text: String, activity: String): Intent {
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals("com.adobe.firefly.login.$activity", started.component!!.className)
        return started
    }

    @Test fun eachButtonStartsItsProvidersSignIn() {
        clickStarts("Google", "FFGoogleLoginActivity")
        clickStarts("Facebook", "FFFacebookLoginActivity")
        clickStarts("Apple", "FFAppleLoginActivity")
        clickStarts("Email", "FFIMSLoginActivity")
    }

    @Test fun theOptionsSheetOffersMicrosoftAndLineFromTheProviderList() {
        // The New user button appears only after asynchronous work, so the tree is polled for up
        // to 20 s before clicking.
        rule.waitUntil(20000) { rule.onAllNodesWithText("New user").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("New user").performClick()
        rule.onNodeWithText("Microsoft").assertExists()
        clickStarts("LINE", "FFLineLoginActivity")
    }

    @Test fun aSignedInResultLoadsThePpsProfileAndEndsTheLanding() {
        StandIn.signInWithProfile("ida")
        StandIn.call("PUT", "https://pps.adobe.io/stand-in/pps/profile?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&first_name=Ida")
        val started = clickStarts("Google", "FFGoogleLoginActivity")
        val shadow = shadowOf(rule.activity)
        // Answering the Google start with RESULT_OK makes the landing load the PPS profile stored
        // above. Idling inside waitUntil runs the main-looper callbacks that this work posts,
        // until the landing finishes.
        shadow.receiveResult(started, Activity.RESULT_OK, null)
        rule.waitUntil(20000) { shadowOf(Looper.getMainLooper()).idle(); rule.activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("Ida", rule.activity.ppsDataStore.profile!!.getFirstName())
    }

    @Config(shadows = [NoCredentialShadow::class])
    @Test fun oneTapWithoutACredentialShowsTheErrorDialogOnlyOffline() {
        fun dialog() = rule.activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag")
        rule.onNodeWithText("Sign in").performClick()
        rule.waitForIdle()
        assertNull(dialog())
        // Clearing the active network info makes the device look offline; only after this is the
        // dialog expected.
        shadowOf(rule.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        rule.onNodeWithText("Sign in").performClick()
        rule.waitUntil(20000) { shadowOf(Looper.getMainLooper()).idle(); dialog() != null }
        // Neither click started an activity, because nextStartedActivity would return the first
        // unconsumed start from either one.
        assertNull(shadowOf(rule.activity).nextStartedActivity)
    }
}
