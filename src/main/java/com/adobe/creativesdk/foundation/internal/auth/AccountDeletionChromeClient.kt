/*
 * Chrome client for the account-deletion WebView that handles requests to open a new window. A
 * request that did not come from a user gesture passes the hit-test URL to an ActionTask on the
 * shared executor. The request is then delegated to handleCreateWindow with the fragment's
 * container, and a false result shows a web-view error on the fragment.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import errors.AuthError
import errors.AuthErrorCode
import app.common.AppExecutors
import app.tracking.ActionTask
import com.adobe.firefly.R

class AccountDeletionChromeClient(val fragment: AccountDeletionFragment) : WebChromeClient() {
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        if (!isUserGesture) {
            val result = view.hitTestResult
            val url = result.extra
            AppExecutors.executor.execute(ActionTask(2, url))
        }

        val webViewContainer = fragment.accountDeletionViewContainer

        // Try to handle the WebView CreateWindow callback. If there are no browsers
        // installed, show an error and return false.
        if (!handleCreateWindow(view, webViewContainer, resultMsg)) {
            // No browsers installed
            fragment.showError(
                AuthError(
                    AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW,
                    hashMapOf<String, String>("error_description" to "No Browser Found")
                ),
                fragment.getString(R.string.adobe_csdk_auth_error_no_browsers)
            )
            // Returning false tells WebView that no new window was created.
            return false
        }
        return true
    }
}
