package com.adobe.creativesdk.foundation.internal.auth

import android.view.View
import errors.AuthError
import errors.AuthErrorCode
import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry

/**
 * The types of AuthDialogClickListener whose AdobeAuthSignInActivity members (signInCancelled,
 * finishWithAuthError) are not written; they return to AuthDialogClickListener with them.
 */
class AuthDialogClickListenerRoles (val type: Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type) {
            else -> {
                (target as AdobeAuthSignInActivity).apply {
                    // Set before the error is reported, so finishWithAuthError already sees it as
                    // true.
                    AdobeAuthSignInActivity.signInCancelled = true
                    finishWithAuthError(AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED, null))

                    for (lifecycleCallbacks in EventRegistry.registeredEvents) {
                        lifecycleCallbacks.onStop()
                    }
                    finish()
                }
            }
        }
    }
}
