/*
 * Launches the home screen with consent given and feeds the app's Branch referral listener two
 * link payloads directly. It then reads the stored campaign ids back from the preference store.
 * The second link's campaign replaces the usage id while the install id keeps the first, and the
 * activity's intent is left with DEEPLINK_TYPE set to UNSPECIFIED.
 */
package app.deeplink.branch

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.BaseApplication
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.HomeScreenTest
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home screen's Branch session; Branch's server is absent, so the test hands the app's callback what a link carries. */
@RunWith(RobolectricTestRunner::class)
class BranchSessionTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app get() = ApplicationProvider.getApplicationContext<BaseApplication>()

    @Test fun aLinksCampaignIdIsStoredAndOnlyTheFirstIsKeptAsTheInstallOne() {
        HomeScreenTest.consentGiven(app)
        val scenario = ActivityScenario.launch<FFHomeActivity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        rule.waitForIdle()
        scenario.onActivity { activity ->
            val helper = activity.branchSDKSessionHelper
            val store = helper.branchDataStore
            fun link(campaign: String) {
                // Each call creates a new session through the helper's factory and fires its init
                // listener with a null error and JSON holding the fields a clicked link carries.
                helper.branchSDKSessionFactory.create(activity, ReferringLinkListener(helper)).referralInitListener.onInitFinished(
                    JSONObject().put("+clicked_branch_link", true).put("~referring_link", "https://link.example/x").put("campaignID", campaign), null)
                // The store writes on child coroutines of its own Job; joining each child makes
                // the writes finish before the values are read.
                runBlocking { store.coroutineContext[Job]!!.children.forEach { it.join() } }
            }
            // getValue suspends, so it is run blocking on the activity's thread.
            fun stored(key: String) = runBlocking { store.bbPreferenceDataStore.stringPreference.getValue(key, "") }
            link("spring")
            link("summer")
            // Worked case: spring then summer leaves the usage key at summer and the install key
            // at spring.
            assertEquals("summer", stored(BranchDataStore.branchCampaignIdUsageKey.name))
            assertEquals("spring", stored(BranchDataStore.branchCampaignIdInstallKey.name))
            assertEquals("UNSPECIFIED", activity.intent.getStringExtra("DEEPLINK_TYPE"))
        }
        rule.waitForIdle()
        scenario.close()
    }
}
