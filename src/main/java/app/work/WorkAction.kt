package app.work

import app.billing.ProductDetails
import paywall.FFProductInfo
import paywall.SkuPriceFetcher

/**
 * Background work of the app. Kind 3 stores the store's prices of each product of target (a list
 * of ProductDetails) in the purchase history store of owner (the SKU price fetcher).
 */
class WorkAction(val kind: Int, val target: Any?, val owner: Any) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val store = (owner as SkuPriceFetcher).ffUserPurchaseHistoryPrefManager
                (target as List<*>?)?.forEach {
                    val details = it as ProductDetails
                    store.savePriceInfo(FFProductInfo(details.productId, details.formattedPrice, null, details.price.toString(),
                        details.introductoryPrice, details.introPrice.toString(), details.freeTrialPeriod, null, null, null))
                }
            }
        }
    }
}
