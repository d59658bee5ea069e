package app.paywall

import android.app.Activity
import paywall.PaywallManager
import paywall.PermissionRequestCallback

/**
 * Ends a restore that returned a profile: clears the launch guard and the spinner, reads the
 * account's subscriptions from the ABP profile into its purchase codes and then checks the
 * restore's status. Only kind 1, the paywall's restore, has a caller.
 */
class RestoreRunnable(
    val owner: PaywallManager,
    val activity: Activity,
    val pendingProductId: ArrayList<String>,
    val onComplete: (() -> Unit)?,
    val kind: Int
) : Runnable {
    override fun run() {
        owner.restoreInProgress = false
        owner.dismissProgress()
        owner.abpRestoreHandler.fetchRestoreProfile(PermissionRequestCallback(owner, activity, pendingProductId, onComplete))
    }
}
