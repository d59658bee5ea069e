/*
 * Shows the home screen's rating prompt and one-off messages by setting the view model's state
 * directly on the launched activity. It then checks the Compose tree, the in-app review handler
 * and Robolectric's recorded toasts.
 */
package com.adobe.firefly.home

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The home screen's rating prompt with the in-app review, and its one-off messages. */
@RunWith(RobolectricTestRunner::class)
class HomePromptsTest {
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<FFHomeActivity>

    @After fun tearDown() {
        rule.waitForIdle()
        scenario.close()
    }

    /**
     * Stores consent first so the launcher goes straight to the home screen.
     */
    private fun launch(): FFHomeActivity {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        HomeScreenTest.consentGiven(app)
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.waitForIdle()
        // Filled by onActivity, which runs the block on the main thread before returning.
        lateinit var activity: FFHomeActivity
        scenario.onActivity { activity = it }
        return activity
    }

    @Test fun thePromptsOkAsksForAReviewWithNoStoreAndThePromptIsGone() {
        val activity = launch()
        activity.viewModel.showRatingTooltip.value = true
        rule.onNodeWithText("Enjoying the app?").assertExists()

        rule.onNodeWithText("OK").performClick()
        rule.waitForIdle()

        rule.onNodeWithText("Enjoying the app?").assertDoesNotExist()
        // With no store to answer, OK closes the prompt but launches no review flow.
        assertFalse(activity.inAppReviewHandler.reviewLaunched)
    }

    @Test fun aMessageShowsOnceAsAToast() {
        val activity = launch()
        activity.viewModel.homeEvent.value = HomeEvent.Message("Saved")
        rule.waitForIdle()

        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        // The event is cleared once shown, so it cannot produce a second toast.
        assertNull(activity.viewModel.homeEvent.value)
    }
}
