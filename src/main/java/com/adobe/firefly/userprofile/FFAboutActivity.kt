package com.adobe.firefly.userprofile

import about.LoginLambdaEight
import app.about.UsageInfoToggleListener
import app.about.aboutPanel
import app.actions.ActivityAction
import app.actions.ClickAction
import app.actions.PaywallOrUrlAction
import app.actions.ReloadAction
import app.actions.ReviewAction
import app.actions.ScreenAction
import app.actions.SettingsClickAction
import android.os.Bundle
import androidx.activity.compose.setContent
import app.background.AppVersion
import firefly.datastore.DevServerUrlReader
import firefly.datastore.FFConfigDataStore
import app.download2.AppUtils
import javax.inject.Inject
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import app.login.TaggedAboutAction
import app.login.TaggedDispatchAction
import paywall.ClickActionLambda
import app.video.VideoActionHandler

/**
 * Shows the About panel with its actions.
 */
class FFAboutActivity : LoginLambdaEight() {

    @Inject
    lateinit var ffUtils: AppUtils

    /**
     * Read during composition for the stage check and the stored server URL, so it must be
     * injected before setContent runs, or the lateinit access throws.
     */
    @Inject
    lateinit var configDataStore: FFConfigDataStore

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // The debug settings entry appears only for a staff account (ScreenAction 3). serverUrl
            // comes from runBlocking, so onCreate blocks the main thread until
            // the data store read returns.
            aboutPanel(
                configDataStore,
                ClickAction(2, this),
                SettingsClickAction(2, this),
                AppVersion.Parser.fromContext(this).fullVersion!!,
                configDataStore.isStageServer(),

                ScreenAction(3, this),
                UsageInfoToggleListener(this),
                TaggedAboutAction(2, this),
                ReloadAction(2, this),
                ReviewAction(2, this),
                ActivityAction(2, this),
                VideoActionHandler.AboutToggle(this),
                TaggedDispatchAction(2, this),
                ClickActionLambda(1, this),
                PaywallOrUrlAction(this, 1),
                // Falls back to the stage server when no URL is stored
                runBlocking(EmptyCoroutineContext) { DevServerUrlReader(configDataStore).read() }
                    .ifEmpty { "https://stage-server.example" },
            )
        }
    }

}
