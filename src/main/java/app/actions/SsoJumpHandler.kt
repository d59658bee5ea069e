/*
 * Handles the token fetch that NavigationActionLambda starts for a signed-in account. On success
 * it loads the token URL as-is (without the locale that JumpTokenHandler appends) and then writes
 * a web-view sign-in flag of false. Without a web view, nothing happens.
 */
package app.actions

import app.login.AccessTokenLauncher
import app.webbridge.FFJSInterfaceSchemaData
import com.adobe.firefly.home.FFHomeActivity
import firefly.datastore.WebViewSignInWriter
import kotlinx.coroutines.runBlocking

class SsoJumpHandler(private val homeActivity: FFHomeActivity,
                     private val navigationRequest: FFJSInterfaceSchemaData?) : AccessTokenLauncher.ResultCallback {

    override fun onSuccess(jumpToken: String) {
        if (homeActivity.ffWebView != null) {
            homeActivity.ffWebView?.loadUrl(jumpToken)
            runBlocking { WebViewSignInWriter(homeActivity.configDataStore, false).write() }
        }
    }

    /**
     * On failure the account is signed out and sign-in restarts with the request's route, which is
     * null when the request is null.
     */
    override fun onFailure() {
        with(homeActivity) {
            serviceAccount.signOut()
            startSignIn(navigationRequest?.redirectRoute, false)
        }
    }
}
