/*
 * Launches the account details screen with ActivityScenario and checks what it shows for a
 * signed-in user, for a plan with premium credits, and when signed out. Data is set up through
 * StandIn calls before launch. open() waits for a given text because the content appears only
 * after an asynchronous profile read. The deletion test goes from the confirm dialog to the
 * deletion activity, then posts the deletion notification that activity would send; the account is
 * then signed out and the screen finishes.
 */
package com.adobe.firefly.userprofile

import com.adobe.firefly.FFApplication
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.dialog2.AlertDialogFragment
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionActivity
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionWorkflow.WorkflowState
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import kotlinx.coroutines.runBlocking
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn

/** The account details screen as its intent opens it, on the IMS, PPS and ABP stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AccountDetailsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()
    /**
     * Assigned by open(), which every test calls; tearDown closes it.
     */
    private lateinit var scenario: ActivityScenario<FFAccountDetailsActivity>

    @After fun tearDown() {
        scenario.close()
        AdobeAuthIdentityManagementService.getSharedInstance().clearSession()
    }

    /** Opens the screen and waits for its content, which comes once the ABP profile is read. */
    private fun open(text: String) {
        scenario = ActivityScenario.launch(FFAccountDetailsActivity::class.java)
        rule.waitUntil(20_000) {
            // Idling inside the condition runs the main-looper callbacks posted by background
            // loads, so their results reach the screen while the test waits.
            shadowOf(Looper.getMainLooper()).idle()
            rule.onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test fun showsThePpsNameAndTheAccountWithoutPremiumCredits() {
        StandIn.signInWithProfile("lea")
        // The PPS profile is keyed by the signed-in account's id, read back from the IMS service.
        StandIn.call("PUT", "https://pps.adobe.io/stand-in/pps/profile?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&first_name=Lea")
        // The sign-in landing screen loads the PPS profile after sign-in.
        runBlocking { app.appComponent.documentIndex.get().getProfile() }

        open("Lea")
        // The lower-case name passed to signInWithProfile shows as well as the PPS first name.
        rule.onNodeWithText("lea").assertExists()
        rule.onNodeWithText("Not included in your plan").assertExists()
        rule.onNodeWithText("English (United States)").assertExists()
    }

    @Test fun aPlanWithFireflyPremiumCreditsShowsThemIncluded() {
        StandIn.signInWithProfile("ada")
        // A subscription whose credits are enabled with a premium_credits feature set is expected
        // to switch the row to Included; the code is sent as given.
        StandIn.call("POST", "https://abp-profile-service.adobe.io/stand-in/abp/subscription?user_id=${AdobeAuthIdentityManagementService.getSharedInstance().adobeID}&code=PA-1527",
            """{"firefly_credits":{"enabled":true,"feature_sets":{"premium_credits":{}}}}""")
        open("Included in your plan")
    }

    @Test fun signedOutItShowsNoNamesAndNoPremiumCredits() {
        open("Not included in your plan")
        // The count is exact, so a third Unknown field, or a missing one, fails the test.
        assertEquals(2, rule.onAllNodes(androidx.compose.ui.test.hasText("Unknown")).fetchSemanticsNodes().size)
    }

    @Test fun deleteAccountOpensTheDeletionScreenAndItsCompletionSignsOutAndCloses() {
        StandIn.signInWithProfile("max")
        open("Delete account")
        rule.onNodeWithText("Delete account").performScrollTo().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        scenario.onActivity { activity ->
            // The destructive dialog shows its delete command on its first button.
            (activity.supportFragmentManager.findFragmentByTag("spectrumDialogTag") as AlertDialogFragment).positiveButton.performClick()
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(AccountDeletionActivity::class.java.name, started.component!!.className)
            // getIntExtra falls back to 0, so a missing theme extra fails as well.
            assertEquals(3, started.getIntExtra("AUTH_SESSION_THEME", 0))
        }

        // The deletion screen ends with the deleted account's status.
        AuthNotificationCenter.getInstance().postNotification(AuthNotificationEvent(AuthNotificationType.AdobeAccountDeletionNotification,
            mapOf("status" to WorkflowState.WORKFLOW_COMPLETED)))
        // Idling delivers the notification's effects; after that, the account must be signed out
        // and the screen finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(app.appComponent.servicesAccount.get().isSignedIn)
        scenario.onActivity { assertTrue(it.isFinishing) }
    }
}
