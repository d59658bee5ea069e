/*
 * Receives the body that ResponseFetchTask fetched, clears the client's awaitingAuth flag and
 * hands the parsed error to the fragment. As a dialog confirm listener, it instead finishes the
 * activity with RESULT_CANCELED.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.app.Activity
import app.dialog2.AlertDialogFragment
import app.auth.HttpResponse
import androidx.fragment.app.FragmentActivity

/**
 * handler must be an AccountDeletionWebViewClient, and authErrorHandler must be a FragmentActivity. Each is
 * cast only in the callback that uses it.
 */
class AuthErrorCallback(val handler: Any, val authErrorHandler: Any) : AuthResponseParser.ResponseCallback, AlertDialogFragment.ConfirmListener {

    override fun onResponse(response: HttpResponse) {
        handler as AccountDeletionWebViewClient
        handler.awaitingAuth = false

        val error = AuthResponseParser.parseError(response)
        // An error status shows the parsed description; any other status passes null, so the
        // generic message appears.
        if (AuthResponseParser.isErrorStatus(response.statusCode)) {
            val fragment = handler.fragmentRef.get()
            fragment?.showError(error, error.description)
        } else {
            val fragment = handler.fragmentRef.get()
            fragment?.showError(error, null)
        }
    }

    override fun onConfirm() {
        authErrorHandler as FragmentActivity
        authErrorHandler.setResult(Activity.RESULT_CANCELED)
        authErrorHandler.finish()
    }
}
