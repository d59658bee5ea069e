package app.paywall

import app.billing.ProductDetails
import app.common.SuccessCallback

/**
 * Keeps the store's details of the catalog's active products, then tells the session what is
 * loaded: the catalog's products once the catalog has come, and the store's details.
 */
class CatalogQueryHandler(val process: PurchaseFlow) : SuccessCallback<List<ProductDetails>> {
    override fun onSuccess(details: List<ProductDetails>) {
        PurchaseFlow.updateActiveProducts(process.productMap, details)
        BillingSession.instance.onProductsLoaded(ProductLoadResult(listOfNotNull(process.productMap.values.toList().ifEmpty { null }, details)))
    }
}
