package app.actions

import android.app.Activity
import app.paywall.AnalyticsHub
import paywall.PaywallFragment

class ReloadAction(
    // Chooses which of the bundled actions invoke() runs on the target.
    val selector: Int,
    val target: Any,
) : Function0<Any> {
    /**
     * Selector 1 closes the paywall. Selectors 0 (FFHomeActivity) and the others (FFAboutActivity)
     * are in ReloadActionRoles, which joins the build with those classes.
     */
    override fun invoke(): Any {
        when (selector) {
            1 -> {
                val activity = target as PaywallFragment
                // The event is tracked before the activity finishes.
                AnalyticsHub.notifyCancelled()
                // The result is set before finish() so the caller receives RESULT_CANCELED.
                // requireActivity throws if the fragment is detached.
                activity.requireActivity().setResult(Activity.RESULT_CANCELED)
                activity.requireActivity().finish()
            }
        }

        return Unit
    }
}
