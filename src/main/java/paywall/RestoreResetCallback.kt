package paywall

import app.paywall.ErrorCallback
import app.storage.BaseProfileException

/**
 * Handles a failed purchase-history fetch during tryRestoreOnLaunch.
 */
class RestoreResetCallback(val owner: PaywallManager) : ErrorCallback<BaseProfileException> {
    override fun onError(error: BaseProfileException) {
        // Clears the guard so the next launch attempt can start.
        owner.restoreInProgress = false
    }
}
