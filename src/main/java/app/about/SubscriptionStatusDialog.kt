/*
 * Adapter that forwards the captured plan details, account email, status, renewal date, price and
 * the dismiss, manage, upgrade and cancel actions to showSubscriptionStatusDialog when invoked
 * with a composer.
 */
package app.about

import C.g_2
import R.j_2
import app.login.TaggedAccountAction

class SubscriptionStatusDialog(
    private val onDismiss: TaggedAccountAction,
    private val planName: String,
    private val email: String,
    private val subscriptionStatus: String,
    private val renewalDate: String,
    private val price: String,
    private val onManage:() -> Unit,
    private val onUpgrade:() -> Unit,
    private val onCancel: () -> Unit,
    private val changedFlags: Int
) : Function2<j_2?, Int, Unit> {
    override operator fun invoke(p1: j_2?, p2: Int) {
        // The composer p1 is passed along and p2 is ignored. changedFlags is sent with bit 0 set,
        // so a value of 4 becomes 5.
        showSubscriptionStatusDialog(onDismiss, planName, email, subscriptionStatus, renewalDate, price,
            onManage, onUpgrade, onCancel, p1, g_2.X(changedFlags or 1))
    }
}
