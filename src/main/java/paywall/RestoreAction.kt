package paywall

import android.app.Activity
import app.common.ResultCallback
import app.paywall.PurchaseRecord

class RestoreAction(
    val owner: PaywallManager,
    val activity: Activity,
    val onComplete: (() -> Unit)?
) : ResultCallback<List<PurchaseRecord>?> {
    /**
     * Null or empty history leaves the pending list empty, which leads to the generic error.
     */
    override fun onResult(purchases: List<PurchaseRecord>?) {
        val pendingProductId = ArrayList<String>()
        if (!purchases.isNullOrEmpty()) {
            for (purchase in purchases) {
                val productIdMapper = owner.ffPaywallContext.productIdMapper()
                val productId = purchase.details.productId
                val unitProductId = productIdMapper.mapProductId(productId)
                // only products the account does not own yet are restored
                if (!owner.servicesAccount.hasPurchase(unitProductId)) {
                    // The raw store ID is kept; checkRestoreStatus maps it again.
                    pendingProductId.add(purchase.details.productId)
                }
            }
        }
        if (pendingProductId.isNotEmpty()) {
            owner.restorePurchases(activity, onComplete, pendingProductId)
        } else {
            // Having nothing left to restore also ends in the generic error, not a success
            // message.
            owner.dismissProgress()
            val errorMessage = activity.resources.getString(R.string.FF_GENERIC_ERROR)
            owner.showErrorDialog(activity, errorMessage)
        }
    }
}
