/*
 * On a successful state result, passes the state and the next action to the owning PurchaseFlow;
 * if refresh was requested it then either restores with the already purchased product ids or
 * queries purchases again, chosen by PurchaseFlow's static initialization check. Failed states are
 * ignored.
 */
package app.paywall;

import app.billing.PurchaseState;
import app.common.SuccessCallback;

public final class RefreshCallback implements SuccessCallback<PurchaseState>
{
    public final PurchaseFlow owner;
    public final SuccessCallback nextAction;
    public final boolean refresh;

    public RefreshCallback(PurchaseFlow owner, SuccessCallback nextAction, boolean refresh)
    {
        this.owner = owner;
        this.nextAction = nextAction;
        this.refresh = refresh;
    }

    @Override
    public final void onSuccess(PurchaseState value) {
       
        final PurchaseState state = (PurchaseState) value;

        if (state.success) {

            final PurchaseFlow owner = this.owner;
            owner.handleStateResult(state, this.nextAction);
               
            if (this.refresh) {

                // Restoring reuses the ids the flow already holds; the query path reports failures
                // to the flow's own error listener.
                if (PurchaseFlow.isNotInitialized()) {
                    owner.restoreWithTokens(owner.getPurchasedProductIds());
                }
                else {
                    owner.queryPurchases(new LoginLambdaNine(owner), owner.getErrorListener());
                }
            }
        }

    }
}
