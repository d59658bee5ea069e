/*
 * Runnable whose action is selected by type, with first and second cast to different types in each
 * case. Type 0 loads a URL into the fragment's account-deletion WebView, so it must run on the UI
 * thread. Type 1 sends an ssl_error analytics event naming both URLs. Any other type sends a
 * chunkRequested message for a file id to a WebAppInterface.
 */
package com.adobe.creativesdk.foundation.internal.auth

import errors.AuthErrorCode
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent
import org.json.JSONObject
import app.webbridge.WebAppInterface
import java.net.URL

class AuthCallbackRunnable(val type: Int, val first: Any, val second: Any) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val fragment = first as AccountDeletionFragment
                val url = second as URL
                fragment.accountDeletionWebView.loadUrl(url.toString())
            }

            1 -> {
                AnalyticsEvent("ssl_error").apply {
                    addParam(
                        "event.subtype",
                        "unknown_ssl_error"
                    )
                    setError(
                        AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW,
                        "Original Url : $first; ErrorUrl : $second"
                    )
                    send()
                }
            }

            else -> {
                val fileId = first as String
                val webAppInterface = second as WebAppInterface
                try {
                    // JSONObject.quote escapes and quotes the id, so an id such as a"b still
                    // yields valid JSON.
                    val msg = "{\"id\":\"chunkRequested\",\"data\":{\"fileId\":${JSONObject.quote(fileId)}}}"
                    webAppInterface.onUnknownMessage(msg)
                } catch (exception: Throwable) {
                    "error in writeBase64Chunk with fileId: $fileId"
                }
            }
        }
    }
}
