/*
 * Receives the purchase history fetched by showPaywall and keeps the raw product ids whose mapped
 * id the account does not yet own. If any remain, restorePurchases starts with that list. A null
 * or empty history, or one where everything is already owned, ends with the spinner dismissed and
 * the generic error dialog. Example: history [a, b] where only b's mapped id is owned yields
 * pending [a].
 */
package paywall

import android.app.Activity
import app.billing.PurchaseEntry
import app.common.SuccessCallback
import com.adobe.firefly.R

class RestoreAction(
    val owner: PaywallManager,
    val activity: Activity,
    val onComplete: (() -> Unit)?
) : SuccessCallback<List<PurchaseEntry>?> {
    override fun onSuccess(purchases: List<PurchaseEntry>?) {
        val pendingProductId = ArrayList<String>()
        if (!purchases.isNullOrEmpty()) {
            for (purchase in purchases) {
                val productIdMapper = owner.ffPaywallContext.skuClient
                val productId = purchase.record.productId
                val unitProductId = productIdMapper.mapProductId(productId)
                // only products the account does not own yet are restored
                if (!owner.servicesAccount.hasPurchase(unitProductId)) {
                    // The unmapped id is stored, and checkRestoreStatus maps it again later.
                    pendingProductId.add(purchase.record.productId)
                }
            }
        }
        if (pendingProductId.isNotEmpty()) {
            owner.restorePurchases(activity, onComplete, pendingProductId)
        } else {
            owner.dismissProgress()
            val errorMessage = activity.resources.getString(R.string.FF_GENERIC_ERROR)
            owner.showErrorDialog(activity, errorMessage)
        }
    }
}
