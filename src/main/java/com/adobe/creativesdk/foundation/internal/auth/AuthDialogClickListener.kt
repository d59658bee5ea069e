/*
 * Routes a click by the integer type: 0 dismisses a message dialog, and any other value cancels
 * sign-in, stops every registered lifecycle callback and closes the activity. The target is cast
 * without a check, so it must match the type or the click throws ClassCastException.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.view.View
import errors.AuthError
import errors.AuthErrorCode
import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry
import com.adobe.creativesdk.foundation.internal.analytics.LifecycleCallbacks
import app.dialog.MessageDialogFragment

class AuthDialogClickListener (val type: Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type) {
            0 -> {
                val dialog: MessageDialogFragment = target as MessageDialogFragment
                dialog.dismissDialog(false, false)
            }
            else -> {
                (target as AdobeAuthSignInActivity).apply {
                    // The sign-in fails as cancelled before the listeners hear of the stop.
                    onSignInError(AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED, null))

                    for (lifecycleCallbacks in EventRegistry.registeredEvents) {
                        (lifecycleCallbacks as LifecycleCallbacks).onStop()
                    }
                    // finish comes last, so the activity closes only after every listener has been
                    // stopped.
                    finish()
                }
            }
        }

    }

}
