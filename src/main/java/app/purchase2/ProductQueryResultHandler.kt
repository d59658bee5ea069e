/*
 * Receives the subscription product details response and either retries the query or delivers the
 * mapped results. A retry schedules a new ProductQueryTask with one fewer retry through
 * owner.runOnReady, so a starting count of 2 allows at most three queries. Otherwise the status
 * and the mapped details go to the callback on the main thread, whether the code is OK or not.
 */
package app.purchase2

import app.billing.BillingStatus
import app.billing.ProductsCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductQueryResultHandler(private val retryCount: Int, private val listener: ProductsCallback,
                                private val owner: GoogleBillingManager,
                                private val products: List<String>?
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(billingResult: BillingResult,
                                          productDetailsList: MutableList<ProductDetails>) {

        // Transient failures are retried while retries remain
        if (retryCount > 0 &&
            (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ||
                    billingResult.responseCode == BillingClient.BillingResponseCode.ERROR ||
                    billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ||
                    billingResult.responseCode == BillingClient.BillingResponseCode.NETWORK_ERROR ||
                    billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE))
            // The same product ids are passed on, so the retry asks for exactly the same products.
            owner.runOnReady(
                ProductQueryTask(retryCount - 1, listener, owner, products)
            )
        else
            CoroutineScope(Dispatchers.Main).launch {
            // Non-retryable errors and exhausted retries also reach the callback here, along with
            // whatever list the store returned.
            listener.onSkusResponse(
                BillingStatus(billingResult.debugMessage, billingResult.responseCode),
                owner.productMapper.mapAllProductDetails(productDetailsList)
            )
        }
    }
}
