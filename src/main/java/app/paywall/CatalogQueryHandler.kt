package app.paywall

import app.billing.ProductDetails
import app.common.SuccessCallback

/**
 * Keeps the store's details of the catalog's active products, then tells the session that its
 * products are loaded.
 */
class CatalogQueryHandler(val process: PurchaseFlow) : SuccessCallback<List<ProductDetails>> {
    override fun onSuccess(details: List<ProductDetails>) {
        PurchaseFlow.updateActiveProducts(process.productMap, details)
        BillingSession.instance.onProductsLoaded(ProductLoadResult(listOf(process.productMap.values.toList(), details)))
    }
}
