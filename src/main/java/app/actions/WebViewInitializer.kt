package app.actions

import C0.c1_2
import android.webkit.WebView
import app.video.VideoActionHandler
import app.webbridge.FFJSInterfaceSchemaData
import app.webbridge.WebAppInterface
import com.adobe.firefly.home.FFHomeActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class WebViewInitializer(
    val activity: FFHomeActivity,
) : Function1<WebView, Any> {
    override fun invoke(view: WebView): Any {
        // The view is stored first, so other actions can already reach it through ffWebView.
        activity.ffWebView = view
        // runBlocking blocks the calling thread until the flag's first value arrives.
        if (runBlocking { activity.configDataStore.FDS_OB_OPT_STATUS.flow.first() }) {
            val ffjsInterfaceSchemaData = FFJSInterfaceSchemaData(redirectRoute = "/")
            activity.ffSSOHandler.fetchAccessToken(
                c1_2.r(activity),
                SsoJumpHandler(activity, ffjsInterfaceSchemaData),
                ffjsInterfaceSchemaData.redirectRoute,
            )
        }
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
