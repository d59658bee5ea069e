package paywall

import com.adobe.creativesdk.foundation.internal.ngl.DAO.AppStoreDetails

/**
 * The app's store products: skuList holds the product ids whose prices are fetched, platform the
 * store they are sold on.
 */
abstract class FireflySkuCatalogBase {
    val skuList = ArrayList<String>()
    abstract val platform: AppStoreDetails.StoreId
}
