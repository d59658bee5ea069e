package app.paywall

import app.common.SuccessCallback
import com.adobe.creativesdk.foundation.adobeinternal.ngl.AdobeABPProfileResult
import com.adobe.creativesdk.foundation.paywall.ais.dao.AISProductCatalogResponse
import org.json.JSONObject

/**
 * kind 0 keeps an AIS catalog for a payment process and for later processes; kind 1 hands an ABP
 * profile response, read as AdobeABPProfileResult, to the target callback.
 */
class ProfileFetchCallback(val kind: Int, val target: Any) : SuccessCallback<Any?> {
    override fun onSuccess(o: Any?) {
        if (kind == 1) {
            (target as SuccessCallback<AdobeABPProfileResult?>).onSuccess(AdobeABPProfileResult(o as JSONObject))
            return
        }
        val catalog = o as AISProductCatalogResponse
        AnalyticsHub.productCatalog = catalog
        (target as PurchaseFlow).setProductCatalog(catalog)
    }
}
