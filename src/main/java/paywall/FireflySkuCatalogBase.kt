package paywall

import app.common.AppStores

/**
 * The app's store products: skuList holds the product ids whose prices are fetched, platform the
 * store they are sold on.
 */
abstract class FireflySkuCatalogBase {
    val skuList = ArrayList<String>()
    abstract val platform: AppStores
}
