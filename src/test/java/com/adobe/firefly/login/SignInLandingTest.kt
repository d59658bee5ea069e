package com.adobe.firefly.login

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.login.SignInNativeHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The auth tests' Application, and the component that injects the landing screen (it has no fields to set). */
/** The sign-in landing screen: its buttons start the providers' sign-in activities. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SignInLandingTest {
    @get:Rule val rule = createAndroidComposeRule<FFSignInNativeActivity>()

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
        rule.waitUntil(20000) { rule.onAllNodesWithText("New user").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("New user").performClick()
        rule.onNodeWithText("Microsoft").assertExists()
        clickStarts("LINE", "FFLineLoginActivity")
    }

    @Test fun aSignedInResultEndsTheLanding() {
        val started = clickStarts("Google", "FFGoogleLoginActivity")
        val shadow = shadowOf(rule.activity)
        shadow.receiveResult(started, Activity.RESULT_OK, null)
        assertTrue(rule.activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
    }
}
