/*
 * Web-view client that drives the account-deletion fragment's screens from page events and reaches
 * the fragment only through a weak reference. A finished page reveals the WebView unless an error
 * is showing or an error body is still being fetched. Load errors go straight to showError. HTTP
 * errors on URLs that AuthResponseParser.isImsUrl accepts either become a rate-limit error for 429
 * or start a ResponseFetchTask, whose AuthErrorCallback clears awaitingAuth and reports the parsed
 * error. A navigation whose scheme and host match the redirect URI is intercepted and marks the
 * workflow completed.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import errors.AuthError
import errors.AuthErrorCode
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionWorkflow.WorkflowState
import java.lang.ref.WeakReference
import java.net.URI
import java.net.URISyntaxException

class AccountDeletionWebViewClient(val fragmentRef: WeakReference<AccountDeletionFragment>) : WebViewClient() {
    // This tracks if we are currently trying to parse a JSON exception coming from the webView
    var awaitingAuth = false

    override fun onPageFinished(view: WebView?, url: String?) {
        view?.originalUrl

        if (awaitingAuth) {
            return
        }
        val fragment = fragmentRef.get()

        // errorShown stops a page that finishes after showError from replacing the error screen
        // with the WebView.
        if (fragment == null || fragment.errorShown) {
            return
        }
        fragment.accountDeletionWebView.visibility = View.VISIBLE
        fragment.spectrumCircleLoader.visibility = View.GONE
        fragment.accountDeletionErrorView.visibility = View.GONE
    }

    /**
     * The code, description and failing URL are packed into a single error_description string, and
     * a null message makes showError use the generic error text.
     */
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        val fragment = fragmentRef.get()

        if (fragment != null) {
            val payload = hashMapOf<String, String>("error_description" to ("errorCode: " + errorCode + " ; description: " + description + " ; failingUrl: " + failingUrl))
            val error = AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW, payload)

            fragment.showError(error, null)
        }
    }

    override fun onReceivedHttpError(view: WebView?, requestExt: WebResourceRequest, errorResponseExt: WebResourceResponse) {
        errorResponseExt.statusCode
        errorResponseExt.reasonPhrase
        val responseCodeExt = errorResponseExt.statusCode
        val authResponseParser = AuthResponseParser()
        if (AuthResponseParser.isImsUrl(requestExt.url.toString()) && AuthResponseParser.isErrorStatus(responseCodeExt)) {
            // A 429 is turned into an error from the response object alone; any other error status
            // needs its body fetched asynchronously.
            if (responseCodeExt == 429) {
                val fragment = fragmentRef.get()
                if (fragment != null) {
                    val error = AuthResponseParser.rateLimitError(errorResponseExt)
                    fragment.showError(error!!, null)
                }
            } else {
                val ex = AuthResponseParser.ResponseFetchTask(AuthErrorCallback(this, authResponseParser), responseCodeExt)
                val urlString = arrayOf(requestExt.url.toString())
                ex.execute(*urlString)
                awaitingAuth = true
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // We only want to proceed if the redirect URL is valid, otherwise just load the URL
        url ?: return false

        try {
            val redirectURL = URI(AdobeAuthIdentityManagementService.getSharedInstance().getRedirectUri())
            val currentURL = URI(url)
            val redirectScheme = redirectURL.scheme
            val redirectHost = redirectURL.host
            val currentScheme = currentURL.scheme
            val currentHost = currentURL.host
            // A URL with no host, such as a mailto: link, is left for WebView to load.
            if (currentHost == null || currentScheme == null || currentHost != redirectHost) {
                return false
            }
            if (currentScheme != redirectScheme) {
                return false
            }
        } catch (ex: URISyntaxException) {
            ex.message
            // An unparsable URL, including an unparsable redirect URI, falls back to normal
            // loading.
            return false
        }

        "shouldOverrideUrlLoading: $url"

        // If that passes, we got a redirect. Update the state to Complete.
        val fragment = fragmentRef.get()
        if (fragment != null) {
            // With this state, a later showError posts the completion notification and finishes
            // the activity; returning true keeps WebView from loading the redirect.
            fragment.viewModel.resultLiveData.value = WorkflowState.WORKFLOW_COMPLETED

        }
        return true
    }
}
