package app.purchase2

import androidx.activity.compose.setContent
import app.common.SuccessCallback
import app.billing.PurchaseCallback
import app.tasks.TaskExecutor
import app.tasks.TaskQueue
import com.adobe.creativesdk.foundation.adobeinternal.tokenleak.TokenLeakTask
import com.adobe.firefly.userprofile.AccountDetailsContent
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams

/**
 * The kind picks the job and decides how first, second and third are cast.
 */
class DialogTask(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val owner = first as GoogleBillingManager
                val products = second as List<*>
                val onQueryPurchaseCompleteCallback = third as SuccessCallback
                val billingClient = owner.billingClient!!
                val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
                // Kind 0 queries in-app purchases so the listener can combine them with the mapped
                // subscriptions in second, which must be an ArrayList.
                billingClient.queryPurchasesAsync(
                    params,
                    PurchaseQueryListener2(products as ArrayList<*>, owner, onQueryPurchaseCompleteCallback as PurchaseCallback)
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
            else -> {
                val taskExecutor = first as TaskExecutor
                val callback = third as TaskQueue.DefaultCallback
                val runnable = second as Runnable
                // Other kinds pass the runnable and callback to the task executor, wrapped with
                // kind 1.
                taskExecutor.executor.execute(TokenLeakTask(1, runnable, callback))
            }
        }
    }
}
