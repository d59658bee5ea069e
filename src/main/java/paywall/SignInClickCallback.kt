/*
 * Confirm handler that sets the shared BooleanRef to true before running the sign-in action, so
 * other holders of the ref see the choice.
 */
package paywall

import app.dialog2.AlertDialogFragment
import kotlin.jvm.internal.Ref

class SignInClickCallback
constructor(private val hasClickedOnSignInOption: Ref.BooleanRef, private val signInButtonClick: () -> Unit)
    : AlertDialogFragment.ConfirmListener {

    override fun onConfirm() {
        hasClickedOnSignInOption.element = true
        signInButtonClick.invoke()
    }
}
