package paywall

import app.common.AppStores
import unnamed.UpsellPoint

/**
 * The app's store products: skuList holds the product ids whose prices are fetched, platform the
 * store they are sold on, mapProductId the service that a product id sells.
 */
abstract class FireflySkuCatalogBase {
    val skuList = ArrayList<String>()
    val skuIdMap = HashMap<String, String>()
    abstract val platform: AppStores
    abstract fun mapProductId(productId: String): UpsellPoint.ServiceType
}
