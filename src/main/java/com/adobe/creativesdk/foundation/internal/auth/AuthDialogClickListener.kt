package com.adobe.creativesdk.foundation.internal.auth

import android.view.View
import app.dialog.MessageDialogFragment

/**
 * Type 0 needs a MessageDialogFragment target; any other type needs an AdobeAuthSignInActivity, or
 * the cast throws.
 * The other types are in AuthDialogClickListenerRoles, which joins the build with the sign-in
 * screen's members they call.
 */
class AuthDialogClickListener (val type: Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type) {
            0 -> {
                val dialog: MessageDialogFragment = target as MessageDialogFragment
                dialog.dismissDialog(false, false)
            }
        }

    }

}
