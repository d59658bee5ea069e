/*
 * Drives the restore-purchases flow behind the paywall and the dialogs that report its result.
 * showPaywall shows a blocking spinner and, when online, fetches purchase history with
 * RestoreAction, which passes unowned product ids to restorePurchases. restorePurchases registers
 * PayWallDataCallback and RestoreErrorCallback on the shared BillingSession and then starts a
 * Google-store product fetch. tryRestoreOnLaunch runs the same history fetch silently for a
 * signed-in user. The mutable flags are shared with those callbacks: restoreInProgress stops
 * launch restores from overlapping, canRetryRestore sends showPaywall to the retry dialog, and
 * dialogShown allows one result dialog per showPaywall call.
 */
package paywall

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.login.AccountSession
import app.paywall.AnalyticsHub
import app.common.AppStores
import app.dialog2.DialogBuilder
import app.dialog2.DialogModel
import app.network2.ConnectivityMonitor
import app.paywall.BillingSession
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.billing.ProductFetcher
import app.paywall.RefreshCallback
import android.app.ProgressDialog
import com.adobe.firefly.R
import unnamed.UpsellPoint
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.EnumSet

class PaywallManager(
    val payWallHelper: AnalyticsHub,
    val servicesAccount: AccountSession,
    val ffPaywallContext: SkuClientHolder,
    val purchaseHistoryStore: PurchaseHistoryStore,
    val abpRestoreHandler: AbpRestoreHandler
) {

    /**
     * Set by showPaywall and cleared as soon as any result dialog is shown. A flow that does not
     * set it, such as tryRestoreOnLaunch, shows dialogs only if an earlier showPaywall left it
     * true.
     */
    var dialogShown = false
    /**
     * Non-null only while the spinner is on screen. dismissProgress clears it so that the next
     * showPaywall builds a new one.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Set by RestoreErrorCallback when the store reports that the client app cannot run the
     * restore.
     */
    var canRetryRestore = false
    /**
     * Guards tryRestoreOnLaunch. It is cleared by RestoreResetCallback, RestoreErrorCallback and
     * the failure branch of PayWallDataCallback.
     */
    var restoreInProgress = false

    companion object {
        @JvmStatic
        fun checkRestoreStatus(
            paywallManager: PaywallManager,
            activity: Activity,
            pendingProductId: ArrayList<String>,
            onComplete: (() -> Unit)?
        ) {
            // The check passes only if the account has PREMIUM and owns every pending id after
            // mapping through the SKU client, and the loop stops at the first miss. Example:
            // PREMIUM owned and pending [a, b] with a owned but b not gives false and the checkout
            // error. An empty list reduces to the PREMIUM check alone.
            var allSubscriptionsOfferedBySKU =
                paywallManager.servicesAccount.hasPurchase(UpsellPoint.ServiceType.PREMIUM)
            for (i in pendingProductId) {
                if (allSubscriptionsOfferedBySKU && paywallManager.servicesAccount.hasPurchase(
                        paywallManager.ffPaywallContext.skuClient.mapProductId(i)
                    )
                ) {
                    allSubscriptionsOfferedBySKU = true
                } else {
                    allSubscriptionsOfferedBySKU = false
                    break
                }
            }
            if (allSubscriptionsOfferedBySKU) {
                // The confirmation dialog appears only while dialogShown is set. onComplete runs
                // either way on this branch, but never on the failure branch.
                if (paywallManager.dialogShown) {
                    DialogBuilder(activity as AppCompatActivity).apply {
                        model.title = activity.getString(R.string.FF_RESTORE_PURCHASE_TITLE)
                        model.message = activity.getString(R.string.FF_FULL_ACCESS_MESSAGE)
                        model.dialogType = DialogModel.DialogType.DEFAULT
                        val noThanksString = activity.getString(R.string.FF_OKAY)
                        setNegativeButton(noThanksString, {
                            paywallManager.dialogShown = false
                        })
                        show()
                        // Cleared right after show() as well as in the button handler, so another
                        // status check cannot stack a second dialog.
                        paywallManager.dialogShown = false
                    }
                }
                onComplete?.invoke()
            } else {
                // Both dollar-delimited placeholders are replaced literally, the second with the
                // user's email, or an empty string when the email is null.
                val errorMessage = activity.getString(R.string.FF_ERROR_CHECKOUT_MESSAGE)
                    .replace("\$SERVICE_ID\$", "Firefly Mobile")
                    .replace("\$ADOBE_ID\$", paywallManager.servicesAccount.userEmail ?: "")
                paywallManager.showErrorDialog(activity, errorMessage)
            }
        }
    }

    /**
     * Does nothing when no spinner exists, so callbacks can call it without checking first.
     */
    fun dismissProgress() {
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
    }

    fun restorePurchases(
        activity: Activity,
        onComplete: (() -> Unit)?,
        pendingProductId: ArrayList<String>
    ) {
        // Callbacks are installed on the shared BillingSession before any early return, so both
        // the offline error and a pending request's result reach this call's callbacks.
        val dataCallback = PayWallDataCallback(this, activity, pendingProductId, onComplete)
        val errorCallback = RestoreErrorCallback(this, activity, onComplete)
        val billingSession = BillingSession.instance
        billingSession.payWallDataCallback = dataCallback
        billingSession.restoreCallback = errorCallback
        if (!ConnectivityMonitor.checkConnectivityOnce()) {
            // When offline, a NetworkOffline PaymentError goes to the restore's error callback
            // and no fetch starts.
            billingSession.reportRestoreError(
                PaymentError(
                    PaymentErrorCode.NetworkOffline,
                    "Network Offline"
                )
            )
            return
        }
        // If a request is already pending, no second fetch is started; its result reaches the
        // callbacks set above.
        if (AnalyticsHub.pendingRequest != null) {
            return
        }
        // The payment engine is created only when no paywall process exists yet; later calls reuse
        // it.
        if (billingSession.paywallProcess == null) {
            billingSession.setupPaymentEngine(true)
        }
        billingSession.paywallProcess.let {
            // Each restore resets the restore trials to 0 and builds a new fetcher for the Google
            // store.
            it.restoreTrials = 0
            val flags = EnumSet.of(AppStores.GOOGLE)
            val refreshCallback = RefreshCallback(it, null, true)
            it.controller = ProductFetcher.create(flags, it.purchaseCallback, it.errorListener)
            it.controller.connect(flags, refreshCallback, it.errorListener)
        }
    }


    fun showPaywall(activity: Activity, onComplete: (() -> Unit)?) {
        // Set first so that whichever result dialog this flow produces is allowed to show.
        dialogShown = true
        BillingSession.instance.setupPaymentEngine(true)
        // A spinner already on screen is reused rather than stacked.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity).also {
                it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // this sets the window into a translucent activity
                it.window?.setBackgroundDrawableResource(android.R.color.transparent)

                // show a spinning loader
                val p = ProgressBar(it.context)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                it.addContentView(p, params)

                // set the progress dialog
                it.setCanceledOnTouchOutside(false)
                it.setCancelable(false)
                progressDialog = it
                it.show()
            }
        }
        if (ConnectivityMonitor.isNetworkAvailable(activity)) {
            // Once canRetryRestore is set, the history fetch is skipped and the retry dialog is
            // shown instead; its Try again button runs onComplete.
            if (canRetryRestore) {
                dismissProgress()
                showRetryDialog(activity, onComplete)
            } else {
                AnalyticsHub.fetchPurchaseHistory(
                    RestoreAction(this, activity, onComplete),
                    PurchaseErrorListener(this, activity),
                )
            }
        } else {
            dismissProgress()
            val errorMessage =
                activity.resources.getString(R.string.FF_NETWORK_UNAVAILABLE)
            showErrorDialog(
                activity,
                errorMessage
            )
        }
    }

    fun tryRestoreOnLaunch(activityL: WeakReference<Activity>, onComplete: (() -> Unit)?) {
        // Does nothing for signed-out users or while a restore is running. The activity goes to
        // ProductHistoryListener inside a WeakReference, and RestoreResetCallback clears the flag
        // if the fetch fails.
        if (servicesAccount.isSignedIn) {
            if (!restoreInProgress) {
                restoreInProgress = true
                BillingSession.instance.setupPaymentEngine(true)
                AnalyticsHub.fetchPurchaseHistory(
                    ProductHistoryListener(this, activityL, onComplete),
                    RestoreResetCallback(this),
                )
            }
        }
    }

    /**
     * Requires an AppCompatActivity, because the cast throws otherwise. Nothing is shown unless
     * dialogShown is set, and the OK button only closes the dialog.
     */
    fun showErrorDialog(activity: Activity, message: String) {
        if (dialogShown) {
            DialogBuilder(activity as AppCompatActivity).apply {
                model.title = activity.getString(R.string.FF_RESTORE_PURCHASE_TITLE)
                model.message = message
                model.dialogType = DialogModel.DialogType.ERROR
                val onDismiss: () -> Unit = { }
                setNegativeButton(activity.getString(R.string.FF_OKAY), onDismiss)
                show()
                dialogShown = false
            }
        }
    }

    /**
     * The message is formatted with the user's email and the masked id from the purchase-history
     * preferences, the latter passed twice. A missing value becomes an empty string.
     */
    fun showRetryDialog(activity: Activity, onComplete: (() -> Unit)?) {
        if (dialogShown) {
            DialogBuilder(activity as AppCompatActivity).apply {
                model.title = activity.getString(R.string.FF_RESTORE_PURCHASE_TITLE)
                val userEmail = servicesAccount.userEmail ?: ""
                val emailBuilder = purchaseHistoryStore.preferences
                    .getString("masked_adobe_id", null)
                val maskedEmail = emailBuilder ?: ""
                model.message = activity.getString(
                    R.string.FF_UNABLE_SIGNIN_RESTORE_PURCHASE_DISCUSSION,
                    userEmail, maskedEmail, maskedEmail
                )
                model.dialogType = DialogModel.DialogType.ERROR
                val cancelString = activity.getString(R.string.FF_OKAY)
                setNegativeButton(cancelString, {})
                val continueString = activity.getString(R.string.FF_TRY_AGAIN_BUTTON)
                setPositiveButton(continueString) { onComplete?.invoke() }
                show()
                dialogShown = false
            }
        }
    }
}
