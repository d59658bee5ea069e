package app.login

import app.analytics2.AnalyticsEvent
import app.analytics2.SusiEvent
import com.adobe.firefly.R
import paywall.PaywallFragment
import paywall.TermsOfUseClickAction

class LoginActionHandler(
    val kind: Int,
    val payload: Any?,
) : () -> Unit {
    /**
     * The type of payload must match kind, otherwise the cast throws. kind 0 takes a String, kind 1
     * a PaywallFragment, and any other kind takes a (Boolean) -> Unit callback.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                val eventName = payload as String
                val analyticsEvent: AnalyticsEvent = SusiEvent("click")
                analyticsEvent.setSubtype("sign-in")
                analyticsEvent.setValue(eventName)
                analyticsEvent.send()
            }
            1 -> {
                val paywallFragment = payload as PaywallFragment
                val context = paywallFragment.context
                // A null context skips opening the URL, but the terms click is still logged.
                if (context != null) {
                    paywallFragment.ffUtils.openUrl(context, context.getResources().getString(R.string.terms_url))
                }
                paywallFragment.analyticsHelper.logEvent(TermsOfUseClickAction())
            }
            else -> {
                val callback = payload as (Boolean) -> Unit
                // Every kind other than 0 and 1 invokes the callback with true.
                callback(true)
            }
        }
    }
}
