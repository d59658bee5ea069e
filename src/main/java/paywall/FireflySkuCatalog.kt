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
     * Only the two listed product IDs map to FIREFLY_PLAN; any other value, including an empty
     * one, gets DEFAULT_PLAN.
     */
    fun getPlanForSku(skuId: String): UpsellPoint.ServiceType =
        when (skuId) {
            "com.adobe.firefly.mobile4999.1yr",
            "com.adobe.firefly.mobile499.1mo",
            -> UpsellPoint.ServiceType.FIREFLY_PLAN
            else -> UpsellPoint.ServiceType.DEFAULT_PLAN
        }

    override fun mapProductId(productId: String) = getPlanForSku(productId)
}
