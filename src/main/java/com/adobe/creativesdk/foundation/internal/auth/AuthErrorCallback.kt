package com.adobe.creativesdk.foundation.internal.auth

import android.app.Activity
import app.dialog2.AlertDialogFragment
import app.auth.HttpResponse

/**
 * handler must be an AccountDeletionWebViewClient, and authErrorHandler must be a c2.o_2. Each is
 * cast only in the callback that uses it.
 */
class AuthErrorCallback(val handler: Any, val authErrorHandler: Any) : AuthResponseParser.ResponseCallback, AlertDialogFragment.ConfirmListener {

    override fun onResponse(response: HttpResponse) {
        handler as AccountDeletionWebViewClient
        // Cleared before anything else, so page completion works again even when the fragment is
        // gone.
        handler.awaitingAuth = false

        val error = AuthResponseParser.parseError(response)
        // Error statuses show the parsed message. Other responses fall back to the general error
        // text.
        if (AuthResponseParser.isErrorStatus(response.statusCode)) {
            val fragment = handler.fragmentRef.get()
            fragment?.showError(error, error.message)
        } else {
            val fragment = handler.fragmentRef.get()
            fragment?.showError(error, null)
        }
    }

    override fun onConfirm() {
        authErrorHandler as c2.o_2
        authErrorHandler.setResult(Activity.RESULT_CANCELED)
        authErrorHandler.finish()
    }
}
