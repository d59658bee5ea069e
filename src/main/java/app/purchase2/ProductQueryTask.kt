/*
 * Builds one subscription product details query from the given ids and sends it to the billing
 * client. ProductQueryResultHandler receives the response together with the remaining retry count.
 */
package app.purchase2

import app.billing.BillingStatus
import app.billing.ProductsCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams

class ProductQueryTask(private val retryCount: Int, private val listener: ProductsCallback, private val owner: GoogleBillingManager, private val products: List<String>?) : Runnable {
    override fun run() {
        // A null or empty id list is answered at once with status 0 and no products, on the
        // calling thread, without using the client.
        if (products.isNullOrEmpty())
            listener.onSkusResponse(BillingStatus("ok", 0), emptyList())
        else {
            val params = QueryProductDetailsParams.newBuilder().setProductList(
                products.map { product ->
                    QueryProductDetailsParams.Product.newBuilder().setProductId(product)
                        .setProductType(BillingClient.ProductType.SUBS).build()
                }).build()
            owner.billingClient!!
                .queryProductDetailsAsync(
                    params,
                    ProductQueryResultHandler(retryCount, listener, owner, products))
        }
    }
}
