/*
 * Drives the sign-in WebView of an AuthWebViewFragment. It times loads of a pending URL, switches
 * the fragment between page, loader and error views, and turns WebView failures into AuthError
 * results or on-screen messages. pendingUrl, timeoutTimer and timeoutMillis form one timeout
 * state: shouldInterceptRequest restarts the timer when the pending URL is requested, and
 * clearPendingLoad resets it once a resource loads or an error callback ends the load.
 * httpErrorSeen keeps onPageFinished from revealing a page whose IMS error is being fetched.
 * Redirects and some errors go to callback, which must be assigned before loading since it is
 * dereferenced with !!.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry
import com.adobe.creativesdk.foundation.internal.analytics.LifecycleCallbacks
import com.adobe.spectrum.spectrumtextfield.SpectrumTextField
import app.common.AppExecutors
import app.dialog.MessageDialogFragment
import errors.AuthError
import errors.AuthErrorCode
import java.net.MalformedURLException
import java.net.URL
import java.util.Timer
import java.util.regex.Pattern
import app.tasks.ActionTask
import com.adobe.firefly.R

class AuthWebViewClient2(@JvmField val host: AuthWebViewFragment) : WebViewClient() {

    /**
     * Matches a host ending in ".demdex.net" with something before it: "dpm.demdex.net" matches,
     * but "demdex.net" alone does not, because the pattern needs the leading dot.
     */
    private val demdexHostPattern: Pattern = Pattern.compile(".*\\.demdex\\.net")

    /**
     * URL whose load is being timed; null means no timeout is armed.
     */
    @JvmField
    var pendingUrl: String? = null
    /**
     * Delay in milliseconds before LoginTimeoutTimerTask fires; clearPendingLoad puts it back to
     * 15000.
     */
    @JvmField
    var timeoutMillis: Long = 15000
    var timeoutTimer: Timer? = null
    /**
     * This class only ever sets it to true, after an IMS HTTP error is handed to
     * AuthResponseHandler.
     */
    @JvmField
    var httpErrorSeen: Boolean = false
    @JvmField
    var callback: AuthRedirectHandler? = null

    /**
     * Disarms the load timeout and restores the defaults; the load-resource and error callbacks
     * call it so a cancelled timer cannot fire after the load has ended.
     */
    fun clearPendingLoad() {
        pendingUrl = null
        timeoutMillis = 15000
        timeoutTimer?.apply {
            cancel()
            timeoutTimer = null
        }
    }

    override fun onLoadResource(view: WebView, url: String?) {
        // The first resource loaded while the WebView's original URL is the pending one counts as
        // progress, so the timeout is dropped.
        if (pendingUrl != null && pendingUrl == view.originalUrl) {
            clearPendingLoad()
            view.originalUrl
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        view?.originalUrl

        // Show the loaded page unless an HTTP error is being handled
        if (!httpErrorSeen) {
            // The page is revealed only if the fragment has neither hidden the WebView nor is
            // still loading; otherwise the current views stay as they are.
            host.takeIf { !it.webViewHidden && !it.isLoading }?.also {
                it.webView.visibility = View.VISIBLE
                it.errorContainer.visibility = View.GONE
                it.loader.visibility = View.GONE
            }
        }
    }

    /**
     * -1 is WebViewClient.ERROR_UNKNOWN; together with the cache-miss description it becomes a
     * USER_CANCELLED result, and every other error shows the default error message in the
     * fragment. Either way the timeout is then disarmed.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // A cache miss reported with the generic error code is treated as a user cancel
        if (errorCode == -1 && description == "net::ERR_CACHE_MISS") {
            callback!!.onResult(
                AuthError(
                    AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED,
                    null
                )
            )
        } else {
            host.showError(AuthResponseParser.getDefaultErrorMessage())
        }

        clearPendingLoad()
    }

    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
        // The host parameter of this callback shadows the property, so this.host is needed to
        // reach the fragment.
        val fragment = this.host
        // httpAuthRequested marks the challenge, while httpAuthHandled is set only when the user
        // presses one of the dialog's buttons.
        fragment.httpAuthRequested = true
        val inflater = fragment.activity!!.layoutInflater
        val layout = inflater.inflate(R.layout.adobe_ims_dialog_basic_auth, null)
        val username = layout.requireViewById<SpectrumTextField>(R.id.adobe_ims_username_textfield)
        val password = layout.requireViewById<SpectrumTextField>(R.id.adobe_ims_password_textfield)
        val headerText = layout.requireViewById<TextView>(R.id.adobe_ims_http_auth_header)
        // Fills the header with the challenging host and realm.
        val headerContent = String.format(layout.resources.getString(R.string.adobe_ims_http_auth_header),
                host, realm)
        headerText.text = headerContent
        val dialog = MessageDialogFragment()

        dialog.themeRes = R.style.adobe_commonbase_Theme_AlertDialog_Light
        dialog.setTitleFirst(" ")
        dialog.enableCancel(true)

        dialog.setContentView(layout)
        dialog.setHasContentView(true)
        dialog.setHelpButtonText(fragment.requireContext().getString(R.string.adobe_ims_btn_cancel))
        // The help button acts as Cancel: it dismisses the dialog and cancels the challenge, so no
        // credentials are sent.
        dialog.setHelpListener(View.OnClickListener {
            fragment.httpAuthHandled = true
            dialog.dismiss()
            handler.cancel()
        })
        dialog.setPrimaryButtonText(fragment.requireContext().getString(R.string.adobe_ims_login))
        // Sends the typed username and password in answer to this challenge.
        dialog.setPrimaryListener(View.OnClickListener {
            fragment.httpAuthHandled = true
            val userString = username.text.toString()
            val passwordString = password.text.toString()
            handler.proceed(userString, passwordString)
        })
        val fm = fragment.fragmentManager
        fm?.run {
            dialog.show(this, "fragment")
        }
    }

    override fun onReceivedHttpError(webView: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {

        val messageString = errorResponse.statusCode
        val reasonPhrase = errorResponse.reasonPhrase

        val statusCode = errorResponse.statusCode
        val url = request.url

        val parser = AuthResponseParser()
        // Only error statuses on IMS URLs are handled here; anything else is left to the WebView.
        if (AuthResponseParser.isImsUrl(url.toString())) {
            if (AuthResponseParser.isErrorStatus(statusCode)) {
                // Example: a 429 from an IMS URL becomes a rate-limit AuthError sent straight to
                // the callback, and httpErrorSeen stays false. Any other error status starts a
                // ResponseFetchTask on the URL with AuthResponseHandler as its callback.
                if (statusCode == 429) {
                    // get the rate-limit error response
                    val error = AuthResponseParser.rateLimitError(errorResponse)

                    // inform the listeners of the error
                    callback!!.onResult(error)
                } else {
                    val callback = AuthResponseHandler(this, parser)
                    AuthResponseParser.ResponseFetchTask(callback, statusCode).execute(url.toString())
                    // Set so that onPageFinished does not reveal the error page while the response
                    // is being handled.
                    httpErrorSeen = true
                }
                // The timeout is cleared only if the failing request was the pending URL itself.
                if (pendingUrl != null && pendingUrl == url.toString()) {
                    clearPendingLoad()
                }
            }
        }
    }

    override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler, error: SslError) {
        // Report the SSL error; a failure to read it still ends in the error screen
        var primaryError = -1
        // If reading the error's fields throws a RuntimeException, urlSslError becomes null and
        // primaryError may stay -1; the WebView's own URLs then go to AuthCallbackRunnable
        // instead. Failures inside these hand-offs are swallowed so the handling below still runs.
        val urlSslError: String? = try {
            primaryError = error.primaryError
            val sslUrl = error.url
            try {
                val url = error.url
                if (url != null) {
                    // Hands the URL and error to an ActionTask on the task executor rather than
                    // running it on the WebView's thread.
                    AppExecutors.taskExecutor.execute(ActionTask(5, url, error))
                }
            } catch (ignored: Exception) {
            }
            sslUrl
        } catch (e: RuntimeException) {
            if (webView != null) {
                try {
                    val url = webView.url
                    if (url != null) {
                        val originalUrl = webView.originalUrl
                        if (originalUrl != null) {
                            AppExecutors.taskExecutor.execute(AuthCallbackRunnable(1, originalUrl, url))
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            null
        }


        // A URL that cannot be parsed leaves demdexHost null, so isDemdex is false and the full
        // error path runs.
        val demdexHost: URL? = try {
            URL(urlSslError)
        } catch (ex: MalformedURLException) {
            null
        }

        val isDemdex: Boolean = demdexHost?.let { demdexHostPattern.matcher(it.host).matches() } ?: false

        if (isDemdex) {
            // Certificate errors on demdex hosts are refused without showing an error
            handler.cancel()
        } else {
            // After the default handling the handler is cancelled explicitly, so the load does not
            // continue past the certificate error.
            super.onReceivedSslError(webView, handler, error)
            handler.cancel()
            // Example: an SSL_EXPIRED error shows the adobe_ims_ssl_error_expired text. Any
            // primary error not listed, including -1 from a failed read, shows the unknown-error
            // text.
            val primaryErrorMessage: String = when (primaryError) {
                SslError.SSL_DATE_INVALID -> host.getString(R.string.adobe_ims_ssl_error_date)
                SslError.SSL_EXPIRED -> host.getString(R.string.adobe_ims_ssl_error_expired)
                SslError.SSL_NOTYETVALID -> host.getString(R.string.adobe_ims_ssl_error_notyetvalid)
                SslError.SSL_UNTRUSTED -> host.getString(R.string.adobe_ims_ssl_error_untrusted_ca)
                else -> host.getString(R.string.adobe_ims_ssl_error_unknown)
            }
            host.showMessage(primaryErrorMessage)

            if (pendingUrl != null && pendingUrl == webView!!.originalUrl) {
                clearPendingLoad()
            }
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {

        // Each request for the pending URL restarts the timer: the old one is cancelled and a new
        // LoginTimeoutTimerTask is scheduled timeoutMillis later, so the timeout counts from the
        // latest request.
        if (pendingUrl != null && pendingUrl == request.url.toString()) {
            timeoutTimer?.cancel()
            timeoutTimer = Timer().also { it.schedule(LoginTimeoutTimerTask(), timeoutMillis) }
        }
        // Audit calls to the production or stage auth host carry page and event names in headers.
        // A non-empty X-Ims-Page-Name triggers onStart on every registered event, and each of
        // those must be a LifecycleCallbacks or the cast throws.
        if (request.url != null && request.url.toString().let { it.contains("auth.services.adobe.com") || it.contains("auth-stg1.services.adobe.com") } && request.url.toString().contains("/v1/audit")) {
            val headers: Map<String, String> = request.requestHeaders
            if (headers.containsKey("X-Ims-Page-Name")) {
                val pageName = headers["X-Ims-Page-Name"]
                val eventName = headers["X-Ims-Event-Name"]
                if (!TextUtils.isEmpty(pageName)) {
                    EventRegistry.registeredEvents.forEach {
                        (it as LifecycleCallbacks).onStart()
                    }
                }
            }
        }
        // Returning null lets the WebView load every request itself; this method only observes
        // them.
        return null
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // The callback decides whether the WebView keeps loading the URL; returning true stops the
        // load here.
        return callback!!.handleRedirectUrl(url, host)
    }
}
