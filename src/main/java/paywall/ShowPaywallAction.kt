/*
 * A function object that starts a silent launch restore. It wraps the activity in a WeakReference
 * when invoked and passes no completion callback.
 */
package paywall

import android.app.Activity
import java.lang.ref.WeakReference

class ShowPaywallAction(
    paywallSession: PaywallSession,
    activity: Activity
) : () -> Unit {
    val paywallSession: PaywallSession = paywallSession
    val activity: Activity = activity

    override fun invoke() {
        val mActivity = WeakReference(activity)
        paywallSession.paywallManager.tryRestoreOnLaunch(mActivity, onComplete = null)
    }

}
