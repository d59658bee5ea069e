package app.actions

import android.webkit.WebView
import app.video.VideoActionHandler
import app.webbridge.WebAppInterface
import com.adobe.firefly.home.FFHomeActivity

/**
 * WebViewInitializer's web bridge (window.fireflyMobile), waiting for WebAppInterface's classes; it
 * returns to WebViewInitializer with them.
 */
class WebViewInitializerRoles(
    val activity: FFHomeActivity,
) : Function1<WebView, Any> {
    override fun invoke(view: WebView): Any {
        val callback = U8.a_2(1, activity)
        val applicationContext = activity.applicationContext
        // Pages see this bridge as window.fireflyMobile, which is available from the next page
        // load onward.
        view.addJavascriptInterface(
            WebAppInterface(
                VideoActionHandler(1, callback),
                applicationContext,
                TempFileUploadHandler(activity),
                WebViewPayloadSender(view),
            ),
            "fireflyMobile",
        )

        return Unit
    }
}
