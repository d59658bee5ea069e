/*
 * Clears restoreInProgress when a launch-time history fetch fails, so a later tryRestoreOnLaunch
 * can start again.
 */
package paywall

import app.common.Consumer
import app.storage.BaseProfileException

class RestoreResetCallback(val owner: PaywallManager) : Consumer<BaseProfileException> {
    override fun accept(error: BaseProfileException) {
        owner.restoreInProgress = false
    }
}
