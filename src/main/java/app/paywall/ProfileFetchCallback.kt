package app.paywall

import app.common.SuccessCallback
import com.adobe.creativesdk.foundation.paywall.ais.dao.AISProductCatalogResponse

/**
 * kind 0 keeps an AIS catalog for a payment process and for later processes.
 */
class ProfileFetchCallback(val kind: Int, val target: Any) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        val catalog = o as AISProductCatalogResponse
        AnalyticsHub.productCatalog = catalog
        (target as PurchaseFlow).setProductCatalog(catalog)
    }
}
