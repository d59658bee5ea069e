/*
 * Wires a freshly created WebView into the home activity. It stores the view, may start single
 * sign-on token retrieval, and exposes a JavaScript bridge that routes web messages, file uploads
 * and payload replies back through the activity.
 */
package app.actions

import android.webkit.WebView
import app.video.VideoActionHandler
import app.webbridge.FFJSInterfaceSchemaData
import app.webbridge.WebAppInterface
import com.adobe.firefly.home.FFHomeActivity
import androidx.lifecycle.lifecycleScope
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.runBlocking

class WebViewInitializer(
    val activity: FFHomeActivity,
) : Function1<WebView, Any> {
    override fun invoke(view: WebView): Any {
        activity.ffWebView = view
        // runBlocking blocks the calling thread until the stored sign-in flag is read; the flag
        // defaults to false, so a missing entry skips the token fetch.
        if (runBlocking { activity.configDataStore.preferenceDataStore.booleanPreference.getValue(FFConfigDataStore.webViewSignInKey.name, false) }) {
            val ffjsInterfaceSchemaData = FFJSInterfaceSchemaData(redirectRoute = "/")
            activity.ffSSOHandler.fetchAccessToken(
                activity.lifecycleScope,
                SsoJumpHandler(activity, ffjsInterfaceSchemaData),
                ffjsInterfaceSchemaData.redirectRoute!!,
            )
        }
        val callback = activity::handleWorkflowFromWebInteraction
        val applicationContext = activity.applicationContext
        view.addJavascriptInterface(
            WebAppInterface(
                VideoActionHandler.WebMessage(callback),
                applicationContext,
                TempFileUploadHandler(activity),
                WebViewPayloadSender(view),
            ),
            "fireflyMobile",
        )

        return Unit
    }
}
