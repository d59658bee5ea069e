/*
 * Called with a composer first and an ignored second argument. It forwards to the home activity's
 * renderContent when branch is 0, and otherwise to PaywallComponents.CloseButton with captured as
 * its click lambda.
 */
package app.actions

import R.j_2
import com.adobe.firefly.home.FFHomeActivity
import paywall.PaywallComponents

class HomeActivityLambda(
    private val flags: Int,
    private val branch: Int,
    private val captured: Any,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        val composer: j_2 = p1 as j_2

        when (branch) {
            0 -> {
                // Both branches set the lowest bit of flags before passing it to C.g_2.X; for
                // example, flags 6 becomes 7.
                val changed: Int = C.g_2.X(this.flags or 1)
                FFHomeActivity.DEFAULT_STATE
                (captured as FFHomeActivity).renderContent(changed, composer)
            }

            else -> {
                val changed: Int = C.g_2.X(this.flags or 1)
                @Suppress("UNCHECKED_CAST")
                PaywallComponents.CloseButton(captured as () -> Unit, composer, changed)
            }
        }
    }
}
