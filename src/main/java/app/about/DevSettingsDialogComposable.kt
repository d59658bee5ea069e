/*
 * Adapter that stores every argument of AboutDialogs.aboutPanel and replays them when invoked with
 * a composer. Three callbacks are cast at call time to ClickAction, ScreenAction and
 * UsageInfoToggleListener. The objects passed in at construction must therefore really be of those
 * types, or invoke throws ClassCastException.
 */
package app.about

import C.g_2
import R.j_2
import app.actions.ClickAction
import app.actions.ScreenAction
import firefly.datastore.FFConfigDataStore

class DevSettingsDialogComposable(
    private val configDataStore: FFConfigDataStore,
    private val onDismiss: () -> Unit,
    private val onPrimaryAction: () -> Unit,
    private val version: String,
    private val isInternalBuild: Boolean,
    private val shouldShowStageServerCheck: () -> Unit,
    private val onStageServerCheckClicked: (Boolean) -> Unit,
    private val onAccountClick: () -> Unit,
    private val onPrivacyClick: () -> Unit,
    private val onTermsClick: () -> Unit,
    private val onHelpClick: () -> Unit,
    private val onEnvironmentSelected: (String) -> Unit,
    private val onSignOut: () -> Unit,
    private val onClearCache: () -> Unit,
    private val onLanguageSelected: (String) -> Unit,
    private val devServerUrl: String,
    private val changedFlags: Int,
    private val changedFlags2: Int
) : Function2<j_2?, Int, Unit> {
    override operator fun invoke(p1: j_2?, p2: Int) {
        // changedFlags gets bit 0 set before it is passed, changedFlags2 is passed as it is, and
        // p2 is not used.
        AboutDialogs.aboutPanel(configDataStore, onDismiss as ClickAction, onPrimaryAction, version, isInternalBuild, shouldShowStageServerCheck as ScreenAction,
            onStageServerCheckClicked as UsageInfoToggleListener, onAccountClick, onPrivacyClick, onTermsClick, onHelpClick, onEnvironmentSelected,
            onSignOut, onClearCache, onLanguageSelected, devServerUrl, p1,
      g_2.X(changedFlags or 1),
      g_2.X(changedFlags2)
        )
    }
}
