package app.tasks

import android.app.Activity
import android.text.TextUtils
import app.common.Consumer
import app.common.SuccessCallback
import app.errors.ProductDetailsError
import app.storage.BaseProfileException
import com.android.billingclient.api.BillingResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import ratings.ReviewPrompter

/**
 * Hands the store's country code to context, or the store's error to callback; as the listener of a
 * review request (context the ReviewPrompter, callback the activity) it launches the review flow.
 * The event upload check waits in ReviewFlowListenerRoles for its classes.
 *
 * onComplete and handleReviewError cast context and callback to unrelated types, so an instance
 * supports only one of them.
 */
class ReviewFlowListener : OnCompleteListener<ReviewInfo> {
    val context: Any
    val callback: Any

    constructor(context: Any, callback: Any) {
        this.context = context
        this.callback = callback
    }

    override fun onComplete(basicTask: Task<ReviewInfo>) {
        val obj: Any = context
        val reviewManagerFactoryView: ReviewPrompter = obj as ReviewPrompter

        val reviewListener: Activity = callback as Activity
        // A failed task is ignored: no review flow starts and no listener is attached.
        if (basicTask.isSuccessful()) {
            val reviewInfo: ReviewInfo = basicTask.getResult()
            // This is set before any flow starts, including for no-op tokens.
            reviewManagerFactoryView.reviewLaunched = true
            val client: ReviewManager = reviewManagerFactoryView.reviewClient
            client.launchReviewFlow(reviewListener, reviewInfo)
        }
    }

    fun handleReviewError(result: BillingResult, countryCode: String?) {
        val responseCode = result.responseCode
        // Only response code 0 with a non-empty country code counts as success. Code 0 with a null
        // or empty code is reported as an error.
        if (responseCode == 0 && !TextUtils.isEmpty(countryCode)) {
            (context as SuccessCallback<Any?>).onSuccess(countryCode.toString())
        } else {
            val errorCode = responseCode
            val sb = StringBuilder()
            // The debug message is appended with no separator, so "X" gives "queryCountryCode :
            // debugMessage from app storeX".
            sb.append("queryCountryCode : debugMessage from app store")
            sb.append(result.debugMessage)
            val error = ProductDetailsError(sb.toString(), errorCode)
            (callback as Consumer<BaseProfileException>).accept(error)
        }
    }
}
