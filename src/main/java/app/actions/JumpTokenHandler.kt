/*
 * Handles the access-token result for the home activity. On success it loads the token, with the
 * locale appended, into the web view when one exists; otherwise it stores a web-view sign-in flag
 * of true. Failure does nothing.
 */
package app.actions

import app.login.AccessTokenLauncher
import com.adobe.firefly.home.FFHomeActivity
import firefly.datastore.WebViewSignInWriter
import kotlinx.coroutines.runBlocking

class JumpTokenHandler(private val homeActivity: FFHomeActivity) : AccessTokenLauncher.ResultCallback {

    override fun onSuccess(jumpToken: String) {
        if (homeActivity.ffWebView != null) {
            homeActivity.ffWebView?.loadUrl(homeActivity.appendLocale(jumpToken))
        } else {
            // runBlocking holds the calling thread until the flag is written.
            runBlocking { WebViewSignInWriter(homeActivity.configDataStore, true).write() }
        }
    }

    override fun onFailure() {

    }
}
