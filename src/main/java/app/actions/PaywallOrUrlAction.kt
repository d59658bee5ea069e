package app.actions

import android.widget.Toast
import androidx.activity.ComponentActivity
import com.adobe.firefly.userprofile.FFAboutActivity
import firefly.datastore.DevServerUrlWriter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Branch 0 expects FFHomeActivity and a nullable FFJSInterfaceSchemaData. Other branches expect
 * FFAboutActivity and a String URL.
 * Branch 0 is in PaywallOrUrlActionRoles, which joins the build with FFHomeActivity.
 */
class PaywallOrUrlAction(private val host: ComponentActivity,
                         private val branch: Int,
) : (Any?) -> Unit {

    override fun invoke(message: Any?) {
        when (branch) {
            else -> {
                val devServerUrl: String = message as String

                val activity: FFAboutActivity = host as FFAboutActivity

                // The toast does not stop the write below, so an empty string is stored as well.
                if (devServerUrl.isEmpty()) {
                    Toast.makeText(activity.applicationContext, "Invalid URL Entered", Toast.LENGTH_LONG).show()
                }

                with(activity.configDataStore) {
                    // The write is launched on the settings store dispatcher.
                    launch(settingsStore!!.dispatcher as CoroutineDispatcher) { DevServerUrlWriter(this@with, devServerUrl).write() }
                }
            }
        }
    }
}
