package paywall

import app.analytics2.PaywallEvent

/**
 * action picks the branch and the type target must have: 0 needs a product ID String. Actions 1
 * (FFAboutActivity) and the others (FFAccountHelpActivity) are in ClickActionLambdaRoles, which
 * joins the build with those classes.
 */
class ClickActionLambda(val action: Int, val target: Any) :Function0<Unit> {
    override fun invoke() {
        when(action){
            0-> {
                var productId = target as String
                PaywallEvent("click").apply {
                    setSubtype("subscribe")
                    setValue(productId)
                    addPlatformData()
                }
            }
        }


    }
}
