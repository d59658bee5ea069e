package com.adobe.firefly.userprofile

import com.adobe.firefly.FFApplication
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.webbridge.FFJSInterfaceSchemaData
import cloud.BaseCloudService
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn

/** The about screen as its intent opens it, injected from the app's objects. */
@RunWith(RobolectricTestRunner::class)
class AboutScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<FFApplication>()
    private lateinit var scenario: ActivityScenario<FFAboutActivity>

    @After fun tearDown() {
        rule.waitForIdle()
        scenario.close()
        BaseCloudService.useStage = false
        AdobeAuthIdentityManagementService.getSharedInstance().clearSession()
    }

    private fun switch(index: Int) = rule.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription))[index].performScrollTo().performClick()

    @Test fun showsTheBuildVersionWithoutTheDebugSectionForOtherAccounts() {
        scenario = ActivityScenario.launch(FFAboutActivity::class.java)
        rule.onNodeWithText("Version 1.0.0").assertExists()
        rule.onNodeWithText("Server URL").assertDoesNotExist()
    }

    @Test fun onAStaffAccountTheStageToggleMovesTheServicesAndTheUsageSwitchTellsTheWebPage() {
        StandIn.signInWithProfile("dev@staff.example")
        val sent = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { sent += intent }
        }, IntentFilter("app_web_interaction"))
        scenario = ActivityScenario.launch(FFAboutActivity::class.java)

        switch(1)
        val end = System.currentTimeMillis() + 10_000
        while (!BaseCloudService.useStage && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(app.appComponent.session.get().isStageServer())
        assertTrue(BaseCloudService.useStage)

        switch(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("updateConfig", sent.single().getStringExtra("id"))
        assertEquals(true, sent.single().getParcelableExtra<FFJSInterfaceSchemaData>("data")!!.sendAnalytics)
    }
}
