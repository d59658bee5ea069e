package app.purchase2

import android.app.Activity
import app.dialogs.DialogHelper
import paywall.SubscriptionDialogs
import kotlin.jvm.internal.Ref

/**
 * The role of PurchaseQueryCallback whose classes are not in the build yet (see
 * PurchaseQueryCallback); it returns to PurchaseQueryCallback with them.
 *
 * The roles of first, second and third depend on which interface is in use.
 */
class PurchaseQueryCallbackRoles(private val first: Any, private val second: Any, private val third: Any) : DialogHelper.DismissListener {

    override fun onDismiss() {
        val hasClickedOnSignInOption = first as Ref.BooleanRef
        second as SubscriptionDialogs
        val activity = third as Activity
        // Dismissing cancels and closes the activity unless the sign-in option was clicked.
        if (!hasClickedOnSignInOption.element) {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}
