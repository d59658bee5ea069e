package app.about

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.preferences.BBPreferenceDataStore
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The about panel (aboutPanel) with the settings store: its usage switch writes the opt-in and reaches its listener. */
@RunWith(RobolectricTestRunner::class)
class AboutPanelTest {
    @get:Rule val rule = createEmptyComposeRule()

    private val store = FFConfigDataStore(null,
        BBPreferenceDataStore.create(RuntimeEnvironment.getApplication(), "ConfigPrefTest", CoroutineScope(Dispatchers.IO + SupervisorJob())))
    private val heard = mutableListOf<Any>()

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java)

    /** The switch's animation ends and the activity goes, or the next compose test waits for them. */
    @After fun closeActivity() {
        rule.waitForIdle()
        activity.close()
    }

    private fun show(staging: Boolean) = activity.setup().get().setContent {
        aboutPanel(store, {}, {}, "1.2.3", true, { staging }, { heard += "stage $it" }, {}, {}, {}, {},
            { heard += "usage $it" }, {}, {}, { heard += it }, "https://stage.example")
    }

    /** The panel's switches, in order (usage information, then on stage the stage server): clickable, with no text. */
    private fun toggle(index: Int) = rule.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        and SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription))[index].performScrollTo().performClick()

    @Test fun theUsageSwitchWritesTheOptInAndTheDebugSectionIsHiddenOffStage() {
        show(staging = false)
        rule.onNodeWithText("Version 1.2.3").assertExists()
        rule.onNodeWithText("Server URL").assertDoesNotExist()

        toggle(0)
        assertEquals(true, store.getUserOptInStatus())
        toggle(0)
        assertEquals(false, store.getUserOptInStatus())
        assertEquals(listOf("usage true", "usage false"), heard)
    }
}
