/*
 * Handles a message for one of two host activities picked by branch. Branch 0 treats the host as
 * the home activity. It either tells the web page that the paywall was dismissed, when the account
 * already has the DEFAULT purchase, or starts FFPaywallActivity. Any other branch treats the host
 * as the about activity and stores a non-empty dev server URL asynchronously.
 */
package app.actions

import android.content.Intent
import android.widget.Toast
import androidx.activity.ComponentActivity
import app.webbridge.FFJSInterfaceSchemaData
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.paywall.FFPaywallActivity
import unnamed.UpsellPoint
import com.adobe.firefly.userprofile.FFAboutActivity
import firefly.datastore.DevServerUrlWriter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class PaywallOrUrlAction(private val host: ComponentActivity,
                         private val branch: Int,
) : (Any?) -> Unit {

    override fun invoke(message: Any?) {
        when (branch) {
            0 -> {
                val navigationRequest: FFJSInterfaceSchemaData? = message as FFJSInterfaceSchemaData?

                val activity: FFHomeActivity = host as FFHomeActivity

                // With the DEFAULT purchase already held, no paywall opens: the splash screen is
                // shown and the page gets "paywallDismissed" with status "cancelled".
                if (activity.serviceAccount.hasPurchase(UpsellPoint.ServiceType.DEFAULT)) {
                    activity.viewModel.showSplashScreen.value = true
                    activity.sendMessageToWeb("paywallDismissed", FFJSInterfaceSchemaData(status = "cancelled"))
                } else {
                    val upsellPoint: UpsellPoint = UpsellPoint(
                        serviceType = UpsellPoint.ServiceType.DEFAULT,
                        placement = UpsellPoint.Placement.DEFAULT,
                        appLocation = UpsellPoint.Source.DEFAULT)

                    // The paywall activity receives the DEFAULT upsell point under the extra key
                    // "upsellPoint" and is started through settingsLauncher.
                    val intent: Intent = Intent(activity.baseContext, FFPaywallActivity::class.java)
                    intent.putExtra("upsellPoint", upsellPoint)
                    activity.settingsLauncher.launch(intent)
                }
            }
            else -> {
                // Here the message must be a non-null String; null or any other type throws at the
                // cast.
                val devServerUrl: String = message as String

                val activity: FFAboutActivity = host as FFAboutActivity

                // An empty string is rejected with a toast and is not stored.
                if (devServerUrl.isEmpty()) {
                    Toast.makeText(activity.applicationContext, "Invalid URL Entered", Toast.LENGTH_LONG).show()
                    return
                }

                with(activity.configDataStore) {
                    // launch runs on configDataStore as its scope, using settingsStore's
                    // dispatcher, so invoke returns before the URL is stored. this@with names
                    // configDataStore, because plain this inside launch is the coroutine's own
                    // scope. settingsStore must be non-null, or !! throws.
                    launch(settingsStore!!.dispatcher as CoroutineDispatcher) { DevServerUrlWriter(this@with, devServerUrl).write() }
                }
            }
        }
    }
}
