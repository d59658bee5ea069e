package paywall

import android.content.Intent
import app.download2.AppUtils
import app.billing.PaymentError
import app.login.AccountSession
import app.storage.DataStore
import com.adobe.firefly.login.FFSignInNativeActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Drives the paywall flow and publishes progress through stateObservable. Helper callbacks write
 * stateHolder directly, so the last writer wins.
 */
class PurchaseController(val serviceAccount: AccountSession, val billingService: BillingService, val ffUtils: AppUtils, val userSubscriptionHandler: AuthCallback,
                                  val paymentManager: DataStore) {
    var retryCount = 0
    /**
     * Starts in a not-started initialising state until a flow step replaces it.
     */
    val stateHolder = MutableStateFlow<ConsentPolicy>(ConsentPolicy.InitialisingEvent(PurchaseState.INITIALISATION_NOT_STARTED))
    /**
     * All four fields stay empty until price data is published.
     */
    val productStateHolder = MutableStateFlow(PriceInfo("", "", "", ""))
    val stateObservable : StateFlow<ConsentPolicy> = stateHolder.asStateFlow()
    val productObservable : StateFlow<PriceInfo> = productStateHolder.asStateFlow()
    var initialised: Boolean = true
    /**
     * Must be assigned before startPurchase or BillingSetupListener runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var upsellPoint: UpsellPoint
    /**
     * Must be assigned before startSignIn runs.
     */
    lateinit var signInActivityResult: SignInLauncher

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
                    ErrorMapper.AISErrorCodes.UNSUPPORTED_OPERATION ->  controller.stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.PURCHASE_NOT_ALLOWED_IN_COUNTRY)

                    ErrorMapper.AISErrorCodes.NOT_AUTHORIZED ->  controller.stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.PURCHASE_NOT_ALLOWED_CONTACT_YOUR_ADMIN)

                    null -> {
                        if (error.playStoreError != null) {//Play store not available
                            controller.stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.PLAY_STORE_NOT_AVAILABLE)
                        }else
                        {
                            controller.stateHolder.value = ConsentPolicy.SignedInEvent(PurchaseState.PLAY_STORE_NOT_AVAILABLE_FOR_NON_SIGNED_IN_USER)
                        }
                    }

                    else ->  controller.stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.AIS_CALL_FAILED)
                }
            }
        }
    }

    fun startPurchase(activity: ActivityBase, isYearlyPlan: Boolean) {
        // start the payment workflow only for the ADOBEID account type
        if (("ADOBEID" == serviceAccount.getAccountType())) {
            // Each exit sets exactly one state: admin contact for other account types, a
            // recoverable network error when offline, and a change-id error when blocked.
            if (ffUtils.isNetworkAvailable(activity)) {
                // Blocks the purchase only when a change of id was requested and a non-empty
                // stored id exists. A null stored id counts as absent.
                if (!(RestoreFlags.changeIdRequested && billingService.obfuscatedIdFromPreferences?.isNotEmpty() == true)) {
                    stateHolder.value = ConsentPolicy.ChangeIdEvent()
                    billingService.connectToPlayStore(upsellPoint.serviceToPurchase)

                    // This SKU must equal the one passed to makePaymentFor, because the callback
                    // validates this SKU after the purchase.
                    val purchaseSuccessListener = PaywallCallback(activity, if( isYearlyPlan) "com.adobe.firefly.mobile4999.1yr" else "com.adobe.firefly.mobile499.1mo", this)
                    val purchaseSuccessHandler = PurchaseSuccessHandler(purchaseSuccessListener)
                    val purchaseErrorListener = PurchaseFailureHandler(purchaseSuccessListener)
                    // Listeners are registered before the payment starts, so no result arrives
                    // without a handler.
                    billingService.analyticsHub.setSuccessListener(purchaseSuccessHandler).setErrorListener(purchaseErrorListener)
                    BillingSession.getInstance().makePaymentFor(activity, if( isYearlyPlan) "com.adobe.firefly.mobile4999.1yr" else "com.adobe.firefly.mobile499.1mo")
                } else {
                    stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.CHANGE_ID_WORKFLOW)
                }
            } else {
                stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.RECOVERABLE_NETWORK_ERROR)
            }
        }else{
            stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.PURCHASE_NOT_ALLOWED_CONTACT_YOUR_ADMIN)
        }
    }


    /**
     * Requires signInActivityResult to be assigned. When offline it sets NETWORK_ERROR instead of
     * launching.
     */
    fun startSignIn(activity: ActivityBase) {
        if (ffUtils.isNetworkAvailable(activity)) {
            val signInIntent = Intent(activity, FFSignInNativeActivity::class.java)
            signInActivityResult.launch(signInIntent)
        } else {
            stateHolder.value = ConsentPolicy.ErrorEvent(PurchaseState.NETWORK_ERROR)
        }
    }

}
