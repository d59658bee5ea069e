/*
 * Stores the stage-server choice and then points BaseCloudService at it. The work runs as a
 * coroutine launched on configDataStore using the settings store's dispatcher.
 */
package app.about

import cloud.BaseCloudService
import com.adobe.firefly.userprofile.FFAboutActivity
import firefly.datastore.FFConfigDataStore
import firefly.datastore.StageServerWriter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class UsageInfoToggleListener(
    private val activity: FFAboutActivity
) : Function1<Boolean, Unit> {
    /**
     * invoke returns as soon as the coroutine is launched. Inside it the write finishes before
     * isStageServer() is read back, so useStage reflects the stored value. A null settingsStore
     * throws here, before anything is written.
     */
    override fun invoke(isChecked: Boolean) {
        val configDataStore: FFConfigDataStore = activity.configDataStore
        configDataStore.launch(
            configDataStore.settingsStore!!.dispatcher as CoroutineDispatcher,
            block = {
                StageServerWriter(configDataStore, isChecked).write()
                // The services' hosts follow the stored choice.
                BaseCloudService.useStage = configDataStore.isStageServer()
            }
        )
    }
}
