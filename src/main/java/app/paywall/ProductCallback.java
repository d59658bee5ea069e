/*
 * Resumes a paywall request once the billing state check reports success, using whichever actions
 * its constructor set. With a live paywall flow it registers workflow listeners for the given
 * product ids, hands a copy of the product-list controller's restored entries to a list action, or
 * submits a restore request. Without a flow it reports an UnknownError to the error action. A
 * failed state ends the call with no callback at all.
 */
package app.paywall;

import app.billing.BillingController;
import app.billing.PurchaseState;
import app.common.AppExecutors;
import app.common.Consumer;
import app.common.SuccessCallback;
import app.billing.PaymentError;
import app.billing.PaymentErrorCode;

import java.util.ArrayList;
import java.util.List;

public final class ProductCallback implements SuccessCallback<PurchaseState>
{
    /**
     * Raw types: actions are stored under general callback types, and onSuccess casts
     * restoreAction back to ClaimPurchaseHandler for submitRequest.
     */
    public final List productIds;
    public final BillingSession owner;
    public final SuccessCallback successAction;
    public final Consumer errorAction;
    public final SuccessCallback listAction;
    public final SuccessCallback restoreAction;
    public final SuccessCallback detailsAction;

    /**
     * Sets up the workflow-and-restore variant; list and details actions stay null.
     */
    public ProductCallback(BillingSession owner, List productIds, WorkflowReceivedHandler successAction, Consumer errorAction, ClaimPurchaseHandler productRestoredHandler)
    {
        this.owner = owner;
        this.productIds = productIds;
        this.successAction = successAction;
        this.errorAction = errorAction;
        this.listAction = null;
        this.restoreAction = productRestoredHandler;
        this.detailsAction = null;
    }

    /**
     * Hands the purchases that the store's query loaded to listAction.
     */
    public ProductCallback(BillingSession owner, SuccessCallback listAction, Consumer errorAction)
    {
        this.owner = owner;
        this.productIds = null;
        this.successAction = null;
        this.errorAction = errorAction;
        this.listAction = listAction;
        this.restoreAction = null;
        this.detailsAction = null;
    }

    @Override
    public final void onSuccess(PurchaseState value) {

        final PurchaseState state = (PurchaseState) value;
        final BillingSession v = this.owner;

        if (state.success) {
            PurchaseFlow flow = v.paywallProcess;
            Consumer consumer = this.errorAction;
            if (flow != null) {

                List ids = this.productIds;
                // Listener registration needs both product ids and a workflow action; the second
                // constructor leaves both null, so it never registers.
                if (ids != null) {
                    SuccessCallback onWorkflow = this.successAction;
                    if (onWorkflow != null) {
                        flow.registerListeners(ids, (SuccessCallback) onWorkflow, consumer);
                    }
                }

                SuccessCallback onList = this.listAction;
                if (onList != null) {

                    ArrayList list;
                    // The list is a fresh copy of the restoredMap values of the controller under
                    // productListKey; when no such controller exists the action still gets an
                    // empty list rather than no call.
                    BillingController controller = flow.getController().controllers.get(AppExecutors.productListKey);
                    if (controller != null) {
                        list = new ArrayList(controller.restoredMap.values());
                    } else {
                        list = new ArrayList();
                    }
                    onList.onSuccess(list);
                }

                SuccessCallback onRestore = this.restoreAction;
                if (onRestore != null) {
                    // The cast holds because only the first constructor sets this field, from a
                    // ClaimPurchaseHandler parameter.
                    flow.submitRequest((ClaimPurchaseHandler) onRestore, consumer);
                }

                SuccessCallback onDetails = this.detailsAction;
                if (onDetails != null) {

                    PurchaseFlow active = flow;
                    List<String> purchased = state.activeProductIds;
                    active.setPurchasedProductIds(purchased);

                    PurchaseFlow current = v.paywallProcess;
                    if (current != null) {
                        current.setPurchasedProductIds(purchased);
                    }

                    PurchaseFlow pending = v.subscriptionProcess;
                    if (pending != null) {
                        pending.setPurchasedProductIds(purchased);
                    }

                    active.queryPurchases(onDetails, consumer);
                }

            } else {
                // Reached only when the state check succeeded but the session has no paywall flow
                // to continue with.
                consumer.accept(new PaymentError(PaymentErrorCode.UnknownError, "getAppStoreProductDetails : PayWallProcess is null somehow"));
            }
        }

    }

}
