package tasks

import android.webkit.WebView
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent
import errors.AuthErrorCode

/**
 * Reports a new-window request of the sign-in page as a web view error event: kind 3 for a window
 * the page opened without the user (target: its URL) or could not open (target: the exception),
 * kind 5 for a link that no browser can open (target: the hit-test result).
 */
class BackgroundTask(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        val detail = if (target is WebView.HitTestResult) "hit type ${target.type}, ${target.extra}" else target.toString()
        val event = AnalyticsEvent("app.login")
        event.setError(
            AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW,
            (if (kind == 5) "No browser for window request: " else "Window request: ") + detail
        )
        event.send()
    }
}
