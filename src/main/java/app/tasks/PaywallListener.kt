package app.tasks

import androidx.activity.result.ActivityResult as ActivityResultData
import app.webbridge.FFJSInterfaceSchemaData as WebMessagePayload
import com.adobe.firefly.home.FFHomeActivity

/** The home screen's paywall result; its other roles wait in PaywallListenerRoles. */
class PaywallListener(val instance: Any) {

    fun onResult(o: Any) {
        (instance as FFHomeActivity).sendMessageToWeb(
            "paywallDismissed",
            WebMessagePayload(status = if ((o as ActivityResultData).resultCode == -1) "success" else "cancelled")
        )
    }
}
