/*
 * Opens the account help screen and checks two things: each link line starts a view intent for its
 * URL, and the reset password line only shows a toast.
 */
package com.adobe.firefly.userprofile

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The account help screen as its intent opens it: its links open in the browser, its messages show. */
@RunWith(RobolectricTestRunner::class)
class AccountHelpScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<FFAccountHelpActivity>

    @After fun tearDown() = scenario.close()

    /**
     * Clicks the line, then reads the next started activity on the main thread. Only an
     * ACTION_VIEW intent yields its URL; any other start, or none, gives null and fails the
     * equality check. Reading the intent consumes it, so each call sees only its own click.
     */
    private fun opened(line: String): String? {
        rule.onNodeWithText(line).performClick()
        var url: String? = null
        scenario.onActivity { url = shadowOf(it).nextStartedActivity?.takeIf { i -> i.action == Intent.ACTION_VIEW }?.dataString }
        return url
    }

    @Test fun theLinksOpenAndTheResetPasswordLineSaysWhereToResetIt() {
        scenario = ActivityScenario.launch(FFAccountHelpActivity::class.java)
        assertEquals("https://app.example/support", opened("Contact support"))
        assertEquals("https://app.example/cloud", opened("About your cloud account"))
        assertEquals("https://app.example/terms", opened("Terms of use"))

        rule.onNodeWithText("Reset password").performClick()
        assertEquals("The password cannot be reset in the app. Reset it on the sign-in page.", ShadowToast.getTextOfLatestToast())
    }
}
