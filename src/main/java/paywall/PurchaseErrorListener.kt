/*
 * Consumer for purchase errors that ignores the error value, hides PaywallManager's progress
 * indicator and shows a generic error dialog.
 */
package paywall

import android.app.Activity
import app.common.Consumer
import com.adobe.firefly.R

class PurchaseErrorListener(private val paywallManager: PaywallManager,
                            private val activity: Activity) : Consumer<Any?> {
    override fun accept(error: Any?) {
        paywallManager.dismissProgress()
        val errorMessage = activity.resources.getString(R.string.error_message)
        paywallManager.showErrorDialog(activity, errorMessage)
    }
}
