/*
 * Handles a click in one of two modes picked by kind. With kind 0 it sends a signed-in user to
 * purchase and anyone else to sign-in, then logs the chosen product. Any other kind hands the
 * state's text, or an empty string, to a callback.
 */
package paywall

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState

class ClickAction(
    val target: Any,
    val state: MutableState<*>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        if (this.kind != 0) {
            // Confirms the entered URL only when it contains the marker, otherwise an empty value
            val callback = this.target as (String) -> Any?
            val text = (this.state.value as String).uppercase()
            // The match ignores case because the text was uppercased, so "my studio" passes, but
            // the callback receives the unchanged original value.
            callback.invoke(if (text.contains("STUDIO")) this.state.value as String else "")
            return
        }
        val fragment = this.target as PaywallFragment
        val stateHolder = this.state
        val helper = fragment.workflowHelper
        val handler = fragment.requireActivity() as AppCompatActivity
        val isYearlySelected = stateHolder.value as Boolean
        if (helper.serviceAccount.isSignedIn) {
            helper.startPurchase(handler, isYearlySelected)
        } else {
            helper.startSignIn(handler)
        }
        val analyticsHelper = fragment.analyticsHelper
        val workflowHelper = fragment.workflowHelper
        val isYearly = stateHolder.value as Boolean
        val service = workflowHelper.billingService
        // The billing client is prepared and the event is logged after either flow has started,
        // whether or not the user was signed in.
        service.client.prepare()
        // Yearly or monthly product id
        val productId = if (isYearly) "com.example.studio.mobile4999.1yr" else "com.example.studio.mobile499.1mo"
        val event = ClickActionLambda(0, productId)
        analyticsHelper.logEvent(event)
    }
}
