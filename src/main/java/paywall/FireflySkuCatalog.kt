package paywall

import app.common.AppStores
import unnamed.UpsellPoint

class FireflySkuCatalog : FireflySkuCatalogBase() {
    override val platform = AppStores.GOOGLE

    /**
     * Each plan key maps to the same product ID that is added to skuList, so both collections must
     * change together.
     */
    init {
        skuIdMap["499M"] = "com.adobe.firefly.mobile499.1mo"
        skuIdMap["4999Y"] = "com.adobe.firefly.mobile4999.1yr"
        skuList.add("com.adobe.firefly.mobile499.1mo")
        skuList.add("com.adobe.firefly.mobile4999.1yr")
    }

    /**
     * Only the two listed product IDs map to PREMIUM; any other value, including an empty
     * one, gets DEFAULT.
     */
    fun getPlanForSku(skuId: String): UpsellPoint.ServiceType =
        when (skuId) {
            "com.adobe.firefly.mobile4999.1yr",
            "com.adobe.firefly.mobile499.1mo",
            -> UpsellPoint.ServiceType.PREMIUM
            else -> UpsellPoint.ServiceType.DEFAULT
        }

    override fun mapProductId(productId: String) = getPlanForSku(productId)
}
