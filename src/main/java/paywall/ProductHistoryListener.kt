/*
 * Decides, from a purchase history result, whether purchases must be restored. An empty or null
 * history resets the change-id flag, clears the stored masked id and ends the restore. Otherwise
 * it gathers the product ids whose mapped SKU the account does not own. It asks PaywallManager to
 * restore them only when the user is signed in, retry is not allowed, the change-id case is
 * unhandled and the activity is still alive.
 */
package paywall

import android.app.Activity
import app.billing.PurchaseEntry
import app.common.SuccessCallback
import java.lang.ref.WeakReference

class ProductHistoryListener(private val paywallManager: PaywallManager, private val activityRef: WeakReference<Activity>,
                             private val paywallService: (() -> Unit)?) : SuccessCallback<Any?> {
    override fun onSuccess(value: Any?) {
        // Unchecked cast: a non-list value throws ClassCastException, and element types are not
        // checked here.
        val purchaseHistoryList = value as List<PurchaseEntry>?
        if (purchaseHistoryList.isNullOrEmpty()) {
            MaskedEmailSaver.changeIdHandled = false
            //Clear the preserved Id.
            val purchaseHistoryStore = paywallManager.purchaseHistoryStore
            purchaseHistoryStore.editor.putString("masked_adobe_id", null)
            purchaseHistoryStore.editor.apply()
            paywallManager.restoreInProgress = false
            return
        }

        val purchasePlansForRestore = arrayListOf<String>()

        for (purchase in purchaseHistoryList) {
            val sku = paywallManager.ffPaywallContext.skuClient.mapProductId(purchase.record.productId)
            if (!paywallManager.servicesAccount.hasPurchase(sku)){
                // The raw store product id is collected, not the mapped SKU used for the ownership
                // check.
                purchasePlansForRestore.add(purchase.record.productId)
            }
        }

        val isLoggedIn = paywallManager.servicesAccount.isSignedIn
        if (purchasePlansForRestore.isNotEmpty() && isLoggedIn && !paywallManager.canRetryRestore && !MaskedEmailSaver.changeIdHandled) {
            val activity = activityRef.get()
            if (activity != null && paywallManager.servicesAccount.isSignedIn) {
                paywallManager.restorePurchases(activity, paywallService, purchasePlansForRestore)
            }
        } else {
            paywallManager.restoreInProgress = false
        }
    }
}
