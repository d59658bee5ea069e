/*
 * Turns the outcome of a store purchase into state changes on PurchaseController. On success it
 * starts an ABP profile fetch whose result goes to a PurchaseValidationCallback, or publishes the
 * validation-wait error when the engine pair's second element is null. On failure it first
 * publishes PURCHASE_FAILURE. For a PaymentError, two helpers then reduce the error codes to small
 * integers so one when block can pick a more specific status. Some branches only log an event and
 * leave PURCHASE_FAILURE in place.
 */
package paywall

import app.actions.ErrorNotice
import androidx.appcompat.app.AppCompatActivity
import app.billing.PaymentError
import app.billing.PaymentErrorCode
import app.paywall.EnginePair
import app.storage.BaseProfileException

class PaywallCallback(private val activity: AppCompatActivity, private val productId: String,
                      private val controller: PurchaseController) : GoogleBillingSkuClient.PaywallListener {
    override fun onPurchaseSuccess(paywallData: EnginePair) {
        // apply returns its non-null receiver, so the run block executes only when second is null.
        paywallData.second?.apply {
            val validationCallback = PurchaseValidationCallback(activity, productId, controller)
            controller.userSubscriptionHandler.fetchRestoreProfile(validationCallback)
        } ?: run {
            controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_VALIDATION_WAIT_DIALOG)
        }
    }

    override fun onPurchaseError(payWallException: BaseProfileException) {
        // Set first so it remains when nothing below overrides it: a non-PaymentError, a code
        // mapped to 0, or an item that only triggers logging. Because StateFlow conflates, a quick
        // overwrite may hide this value from collectors.
        controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_FAILURE)

        //If purchase is not successful handle different error cases
        if (payWallException is PaymentError) {
            val errorType = computeErrorType(payWallException.code)
            when (errorType) {
                1 -> controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.RECOVERABLE_NETWORK_ERROR)

                2 -> {
                    if (computePlayStoreErrorType(payWallException.playStoreError) == 1) {
                        controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.NETWORK_ERROR)
                    } else if (computePlayStoreErrorType(payWallException.playStoreError) == 3) {
                        // Only logs, so the state stays PURCHASE_FAILURE.
                        controller.paymentManager.logEvent(ErrorNotice(1))
                    } else {
                        //handle other error types
                        controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PLAY_STORE_NOT_AVAILABLE)
                    }
                }

                3 -> {

                    // An AIS failure caused by the network is shown as retryable; any other AIS
                    // code falls back to the wait dialog.
                    if (payWallException.aisError == ErrorMapper.AISErrorCodes.NETWORK_ERROR) {
                        controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.NETWORK_ERROR)
                    } else
                        controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_VALIDATION_WAIT_DIALOG)
                }

                4 -> controller.stateHolder.value = PurchaseState.ErrorState(PurchaseStatus.PURCHASE_VALIDATION_WAIT_DIALOG)
                else -> {
                }
            }
        }
    }

    /**
     * Maps the payment code to a branch number for onPurchaseError; for example,
     * PurchaseValidationFailed gives 4, which shows the validation wait dialog, and a null code
     * gives 0, which leaves PURCHASE_FAILURE.
     */
    private fun computeErrorType(code: PaymentErrorCode?): Int {
        return when (code) {
            PaymentErrorCode.NetworkOffline -> 1
            PaymentErrorCode.PlayStorefailure -> 2
            PaymentErrorCode.PurchaseValidationFailed -> 4
            PaymentErrorCode.AisFailed -> 3
            else -> 0
        }
    }

    /**
     * Both already-owned and unavailable items give 3, which onPurchaseError handles by logging
     * only.
     */
    private fun computePlayStoreErrorType(code: ErrorMapper.PlayStoreErrorCodes?): Int {
        return when (code) {
            ErrorMapper.PlayStoreErrorCodes.NETWORK_ERROR -> 1
            ErrorMapper.PlayStoreErrorCodes.ITEM_ALERADY_OWNED,
            ErrorMapper.PlayStoreErrorCodes.ITEM_NOT_AVAILABLE -> 3
            else -> 0
        }
    }


}
