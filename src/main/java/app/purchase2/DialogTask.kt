package app.purchase2

import androidx.activity.compose.setContent
import app.billing.ProductRecord
import app.billing.PurchaseCallback
import com.adobe.firefly.userprofile.AccountDetailsContent
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

/**
 * The kind picks the job and decides how first, second and third are cast. Kind 0 queries the
 * in-app purchases, kind 1 shows the account details; the other kinds wait in DialogTaskRoles for
 * their classes.
 */
class DialogTask(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val owner = first as GoogleBillingManager
                val products = second as List<*>
                val onQueryPurchaseCompleteCallback = third as PurchaseCallback
                val billingClient = owner.billingClient!!
                val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                // Kind 0 queries in-app purchases so the listener can combine them with the mapped
                // subscriptions in second, which must be an ArrayList.
                billingClient.queryPurchasesAsync(
                    params,
                    PurchaseQueryListener2(products as ArrayList<ProductRecord>, owner, onQueryPurchaseCompleteCallback)
                )
            }
            1 -> {
                val activity = first as FFAccountDetailsActivity
                val subscriptionStatus = third as String
                val accountName = second as String?
                activity.setContent {
                    AccountDetailsContent(accountName, activity, subscriptionStatus)
                }
            }
        }
    }
}
