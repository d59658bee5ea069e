package app.actions

import android.content.Intent
import androidx.activity.ComponentActivity
import app.webbridge.FFJSInterfaceSchemaData
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.paywall.FFPaywallActivity
import unnamed.UpsellPoint

/**
 * The branch of PaywallOrUrlAction whose class is not in the build yet (see PaywallOrUrlAction); it
 * returns to PaywallOrUrlAction with it.
 */
class PaywallOrUrlActionRoles(private val host: ComponentActivity,
                              private val branch: Int,
) : (Any?) -> Unit {

    override fun invoke(message: Any?) {
        when (branch) {
            0 -> {
                val navigationRequest: FFJSInterfaceSchemaData? = message as FFJSInterfaceSchemaData?

                val activity: FFHomeActivity = host as FFHomeActivity

                // Users who already have the purchase never see the paywall. The splash flag is
                // set, and the web side gets paywallDismissed with status cancelled.
                if (activity.serviceAccount.hasPurchase(UpsellPoint.ServiceType.DEFAULT)) {
                    activity.viewModel.showSplashScreen.h(null, true)
                    activity.sendMessageToWeb("paywallDismissed", FFJSInterfaceSchemaData(status = "cancelled"))
                } else {
                    val upsellPoint: UpsellPoint = UpsellPoint(
                        serviceType = UpsellPoint.ServiceType.DEFAULT,
                        placement = UpsellPoint.Placement.DEFAULT,
                        appLocation = UpsellPoint.Source.DEFAULT)

                    val intent: Intent = Intent(activity.baseContext, FFPaywallActivity::class.java)
                    intent.putExtra("upsellPoint", upsellPoint)
                    activity.settingsLauncher.a(intent)
                }
            }
        }
    }
}
