/*
 * Builds the paywall of one upsell point in Compose and wires its buttons to the purchase
 * controller held in workflowHelper. onCreate gives the controller its upsell point and a sign-in
 * launcher, adds a back callback, and starts the product data load, in that order. The screen
 * reads the controller's state and price flows, and an error state puts a dialog over it.
 * yearlySelected is shared by the plan switch, the close button, the exit dialog action and the
 * purchase made after sign-in.
 */
package paywall

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import app.actions.NavigationActionLambda
import app.actions.ReloadAction
import app.analytics2.AnalyticsGate
import app.download2.AppUtils
import app.login.LoginActionHandler
import app.login.TaggedAction
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.firefly.R
import unnamed.UpsellPoint

/**
 * The paywall of an upsell point ("upsellPoint" argument): PaywallScreen with the plans and their
 * store prices, subscribe (signing in first when signed out), restore, the terms and privacy links,
 * close through the exit dialog, and the purchase flow's errors.
 */
class PaywallFragment : HiltFragmentBase() {
    /**
     * None of these is assigned in this class, so each must be set before onCreate; the first use
     * of an unset one throws.
     */
    lateinit var ffUtils: AppUtils
    lateinit var analyticsHelper: AnalyticsGate
    lateinit var workflowHelper: PurchaseController
    lateinit var restorePurchaseUtils: PaywallManager
    lateinit var subscriptionDialogs: SubscriptionDialogs

    /** Whether the yearly plan is chosen rather than the monthly one. */
    val yearlySelected = mutableStateOf(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument is required: requireArguments throws when there is no bundle, and the !!
        // throws when the bundle has no upsellPoint.
        workflowHelper.upsellPoint = requireArguments().getParcelable<UpsellPoint>("upsellPoint")!!
        // Signed in from the paywall, the purchase of the chosen plan goes on.
        workflowHelper.signInActivityResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Any other result, such as a cancelled sign-in, leaves the paywall as it was.
            if (it.resultCode == Activity.RESULT_OK) {
                // yearlySelected is read when the result arrives, so the plan chosen before
                // sign-in is the one that goes on.
                workflowHelper.loadProductData(BillingSetupListener(workflowHelper, requireActivity() as AppCompatActivity, yearlySelected.value))
            }
        }
        // Tied to this fragment as lifecycle owner, so the callback is active only while the
        // fragment is started and is removed with it.
        requireActivity().onBackPressedDispatcher.addCallback(this, FinishableSignInTask(this))
        // The load starts before any view exists.
        workflowHelper.loadProductData(SignedInCallback(workflowHelper))
    }

    /**
     * The whole view is a ComposeView, so every part of the paywall UI is built by PaywallContent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { setContent { PaywallContent() } }

    @Composable
    fun PaywallContent() {
        // Each new value of either flow recomposes this function with the new state or prices.
        val state by workflowHelper.stateObservable.collectAsState()
        val prices by workflowHelper.productObservable.collectAsState()
        // showCloseButton follows yearlySelected, so the close button shows only while the yearly
        // plan is chosen.
        PaywallScreen(
            paywallState = state,
            userName = AuthSessionManager.getInstance().userProfile?.displayName ?: "",
            yearlyPriceString = prices.yearlyPriceString,
            monthlyPriceString = prices.monthlyPriceString,
            pricePerMonthString = prices.pricePerMonthString,
            discountMsg = prices.discountMsg,
            showCloseButton = yearlySelected.value,
            reloadAction = { subscriptionDialogs.showDialog(requireActivity() as AppCompatActivity, false) { ReloadAction(1, this).invoke() } },
            sectionAction = { yearlySelected.value = it },
            dialogAction = ClickAction(this, yearlySelected, 0),
            loginHandler = LoginActionHandler(1, this),
            navAction = NavigationActionLambda(1, this),
            clickAction = app.actions.ClickAction(1, this),
            tagAction = { TaggedAction(1, this).invoke() },
        )
        // Runs on each recomposition and adds nothing unless the state is an error.
        showErrorState(state)
    }

    /** An error of the purchase flow, until the user dismisses it. */
    @Composable
    fun showErrorState(paywallState: PurchaseState) {
        if (paywallState !is PurchaseState.ErrorState) return
        // Dismissing swaps the error for a ready state with the same status, so the next
        // composition draws no dialog.
        val dismiss = { workflowHelper.stateHolder.value = PurchaseState.ReadyState(paywallState.state) }
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = { TextButton(onClick = dismiss) { Text(stringResource(R.string.ok_title)) } },
            text = { Text(stringResource(errorMessage(paywallState.state))) },
        )
    }

    /**
     * Statuses that share a message are grouped, e.g. both store-unavailable statuses give
     * paywall_error_store; any status not listed gives the generic purchase error.
     */
    private fun errorMessage(status: PurchaseStatus): Int = when (status) {
        PurchaseStatus.PURCHASE_VALIDATION_WAIT_DIALOG -> R.string.paywall_error_validation_wait
        PurchaseStatus.PURCHASE_NOT_ALLOWED_IN_COUNTRY -> R.string.paywall_error_country
        PurchaseStatus.PURCHASE_NOT_ALLOWED_CONTACT_YOUR_ADMIN -> R.string.paywall_error_contact_admin
        PurchaseStatus.PLAY_STORE_NOT_AVAILABLE, PurchaseStatus.PLAY_STORE_NOT_AVAILABLE_FOR_NON_SIGNED_IN_USER -> R.string.paywall_error_store
        PurchaseStatus.CHANGE_ID_WORKFLOW -> R.string.paywall_error_change_id
        PurchaseStatus.NETWORK_ERROR, PurchaseStatus.RECOVERABLE_NETWORK_ERROR -> R.string.paywall_error_network
        else -> R.string.paywall_error_purchase
    }
}
