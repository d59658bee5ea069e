package app.mapper

import app.billing.ProductDetails
import app.billing.ProductRecord

/**
 * Turns a store's own product and purchase objects into the app's records.
 */
abstract class ProductMapper {
    abstract fun mapProductDetails(appStoreProductDetails: Any): ProductDetails
    abstract fun mapPurchase(appStorePurchase: Any): ProductRecord
    abstract fun mapPurchases(mProductType: String, purchaseList: List<*>): ArrayList<ProductRecord>
    abstract fun mapAllProductDetails(appStoreSpecificObjects: List<Any>): ArrayList<ProductDetails>
}
