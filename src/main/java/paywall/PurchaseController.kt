package paywall

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import app.analytics2.AnalyticsGate
import app.common.Consumer
import app.common.SuccessCallback
import app.download2.AppUtils
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.login.AccountSession
import app.paywall.BillingSession
import app.paywall.EnginePair
import app.storage.BaseProfileException
import com.adobe.firefly.R
import com.adobe.firefly.login.FFSignInNativeActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import unnamed.UpsellPoint
import kotlin.math.roundToInt

/**
 * Drives the paywall flow and publishes progress through stateObservable. Helper callbacks write
 * stateHolder directly, so the last writer wins.
 */
class PurchaseController(val serviceAccount: AccountSession, val billingService: GoogleBillingSkuClient, val ffUtils: AppUtils, val userSubscriptionHandler: AbpRestoreHandler,
                                  val paymentManager: AnalyticsGate) {
    var retryCount = 0
    /**
     * Starts in a not-started initialising state until a flow step replaces it.
     */
    val stateHolder = MutableStateFlow<PurchaseState>(PurchaseState.LoadingState(PurchaseStatus.INITIALISATION_NOT_STARTED))
    /**
     * All four fields stay empty until price data is published.
     */
    val productStateHolder = MutableStateFlow(PriceInfo("", "", "", ""))
    val stateObservable : StateFlow<PurchaseState> = stateHolder.asStateFlow()
    val productObservable : StateFlow<PriceInfo> = productStateHolder.asStateFlow()
    var initialised: Boolean = true
    /**
     * The upsell point the paywall was opened for; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var upsellPoint: UpsellPoint
    /**
     * Must be assigned before startSignIn runs.
     */
    lateinit var signInActivityResult: ActivityResultLauncher<Intent>

    companion object {
        /**
         * Returns the first currency symbol, else the first three-letter uppercase word plus a
         * trailing space. For example, "$4.99" gives "$" and "4.99 EUR" gives "EUR ". With
         * neither, append writes null as text and the result is "null ".
         */
        fun extractCurrencyCode(priceWithoutCurrency: String): String {
            val currencySymbolPattern = "(\\p{Sc})"
            val currencyCodePattern = "(\\b[A-Z]{3}\\b)"
            val symbolMatcher = Regex(currencySymbolPattern).find(priceWithoutCurrency)
            return if (symbolMatcher == null) {
                val codeMatcher = Regex(currencyCodePattern).find(priceWithoutCurrency)
                StringBuilder().append(codeMatcher?.value).append(" ").toString()
            } else {
                symbolMatcher.value
            }
        }

        /**
         * Maps a `PaymentError` reported by the [BillingService] to an error state of the given
         * [PurchaseController].
         *
         * If the error carries an AIS error code, an unsupported operation maps to
         * `PURCHASE_NOT_ALLOWED_IN_COUNTRY`, a missing authorization maps to
         * `PURCHASE_NOT_ALLOWED_CONTACT_YOUR_ADMIN` and any other code maps to `AIS_CALL_FAILED`.
         *
         * Without an AIS error code, a Play Store error code maps to `PLAY_STORE_NOT_AVAILABLE`;
         * with neither code the state becomes `PLAY_STORE_NOT_AVAILABLE_FOR_NON_SIGNED_IN_USER`.
         *
         * For any other `BaseProfileException` that is not a `PaymentError`, this function takes no action.
         *
         * @param controller The controller whose state is updated.
         * @param error The `BaseProfileException` that has been thrown by the service.
         */
        fun handlePaymentError(controller: PurchaseController, error:BaseProfileException){
            // Exceptions other than PaymentError leave the state unchanged.
            if(error is PaymentError){
                when (error.aisError) {
                    ErrorMapper.AISErrorCodes.UNSUPPORTED_OPERATION ->  controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_NOT_ALLOWED_IN_COUNTRY)

                    ErrorMapper.AISErrorCodes.NOT_AUTHORIZED ->  controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_NOT_ALLOWED_CONTACT_YOUR_ADMIN)

                    null -> {
                        if (error.playStoreError != null) {//Play store not available
                            controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PLAY_STORE_NOT_AVAILABLE)
                        }else
                        {
                            controller.stateHolder.value = PurchaseState.ReadyState(PurchaseStatus.PLAY_STORE_NOT_AVAILABLE_FOR_NON_SIGNED_IN_USER)
                        }
                    }

                    else ->  controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.AIS_CALL_FAILED)
                }
            }
        }
    }

    fun startPurchase(activity: AppCompatActivity, isYearlyPlan: Boolean) {
        // start the payment workflow only for the ADOBEID account type
        if (("ADOBEID" == serviceAccount.accountType)) {
            // Each exit sets exactly one state: admin contact for other account types, a
            // recoverable network error when offline, and a change-id error when blocked.
            if (ffUtils.isNetworkAvailable(activity)) {
                // Blocks the purchase only when a change of id was requested and a non-empty
                // stored id exists. A null stored id counts as absent.
                if (!(MaskedEmailSaver.changeIdHandled && billingService.obfuscatedIdFromPreferences?.isNotEmpty() == true)) {
                    stateHolder.value = PurchaseState.PurchaseStartedState()
                    billingService.connectToPlayStore()

                    // This SKU must equal the one passed to makePaymentFor, because the callback
                    // validates this SKU after the purchase.
                    val purchaseSuccessListener = PaywallCallback(activity, if( isYearlyPlan) "com.adobe.firefly.mobile4999.1yr" else "com.adobe.firefly.mobile499.1mo", this)
                    val purchaseSuccessHandler = SuccessCallback<EnginePair> { purchaseSuccessListener.onPurchaseSuccess(it) }
                    val purchaseErrorListener = Consumer<BaseProfileException> { purchaseSuccessListener.onPurchaseError(it) }
                    // Listeners are registered before the payment starts, so no result arrives
                    // without a handler.
                    billingService.analyticsHub.setSuccessListener(purchaseSuccessHandler).setErrorListener(purchaseErrorListener)
                    BillingSession.instance.makePaymentFor(activity, if( isYearlyPlan) "com.adobe.firefly.mobile4999.1yr" else "com.adobe.firefly.mobile499.1mo")
                } else {
                    stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.CHANGE_ID_WORKFLOW)
                }
            } else {
                stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.RECOVERABLE_NETWORK_ERROR)
            }
        }else{
            stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_NOT_ALLOWED_CONTACT_YOUR_ADMIN)
        }
    }


    /**
     * Requires signInActivityResult to be assigned. When offline it sets NETWORK_ERROR instead of
     * launching.
     */
    fun startSignIn(activity: AppCompatActivity) {
        if (ffUtils.isNetworkAvailable(activity)) {
            val signInIntent = Intent(activity, FFSignInNativeActivity::class.java)
            signInActivityResult.launch(signInIntent)
        } else {
            stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.NETWORK_ERROR)
        }
    }

    /**
     * Publishes the prices that the price fetch stored for the two plans (the yearly one also per
     * month, with its saving over twelve monthly payments) and tells callback; without stored
     * prices callback hears the error.
     */
    fun loadProductData(callback: GoogleBillingSkuClient.ProductDataCallback) {
        val yearly = billingService.priceWithoutCurrency("com.adobe.firefly.mobile4999.1yr")
        val monthly = billingService.priceWithoutCurrency("com.adobe.firefly.mobile499.1mo")
        if (!billingService.hasPriceFor() || yearly == null || monthly == null) {
            callback.onProductDataError(PaymentError(PaymentErrorCode.PlayStorefailure, "loadProductData : no store prices"))
            return
        }
        val yearlyPrice = billingService.price("com.adobe.firefly.mobile4999.1yr")!!
        val context = billingService.context
        productStateHolder.value = PriceInfo(
            yearlyPrice,
            billingService.price("com.adobe.firefly.mobile499.1mo")!!,
            context.getString(R.string.paywall_price_per_month, extractCurrencyCode(yearlyPrice) + String.format("%.2f", yearly / 12)),
            context.getString(R.string.paywall_yearly_saving, (100 - yearly * 100 / (monthly * 12)).roundToInt()))
        callback.onProductDataLoaded()
    }
}
