package app.tasks

import android.text.TextUtils
import app.common.Consumer
import app.common.SuccessCallback
import app.errors.ProductDetailsError
import app.storage.BaseProfileException
import com.android.billingclient.api.BillingResult

/**
 * Hands the store's country code to context, or the store's error to callback. The in-app review
 * roles wait in ReviewFlowListenerRoles for their classes.
 */
class ReviewFlowListener {
    val context: Any
    val callback: Any

    constructor(context: Any, callback: Any) {
        this.context = context
        this.callback = callback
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
