package com.adobe.creativesdk.foundation.internal.auth

import android.app.Activity
import app.common.Consumer
import errors.AuthError
import app.tasks.ActionTask

// Passes an AuthError to the account deletion fragment on the UI thread.
class AuthErrorForwarder(private val owner: AccountDeletionFragment) : Consumer<Any?> {
    override fun accept(error: Any?) {
        // The cast throws unless the value is an AuthError.
        val authError = error as AuthError
        // A fragment without an activity drops the error.
        val activity: Activity? = owner.activity
        activity?.runOnUiThread(
            ActionTask(4, owner, authError)
        )
    }
}
