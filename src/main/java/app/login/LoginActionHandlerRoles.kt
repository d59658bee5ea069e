package app.login

import app.analytics2.AnalyticsGate
import com.adobe.firefly.R
import paywall.PaywallFragment
import paywall.TermsOfUseClickAction

/**
 * The kind of LoginActionHandler whose classes are not in the build yet (see LoginActionHandler);
 * it returns to LoginActionHandler with them. Kind 1 takes a PaywallFragment.
 */
class LoginActionHandlerRoles(
    val kind: Int,
    val payload: Any?,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            1 -> {
                val paywallFragment = payload as PaywallFragment
                val context = paywallFragment.n()
                // A null context skips opening the URL, but the terms click is still logged.
                if (context != null) {
                    paywallFragment.ffUtils.openUrl(context, context.getResources().getString(R.string.terms_url))
                }
                (paywallFragment.getDispatcherProvider().main as AnalyticsGate).logEvent(TermsOfUseClickAction())
            }
        }
    }
}
