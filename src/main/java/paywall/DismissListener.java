/*
 * Dialog dismiss listener that turns a dismissal into a confirm call on its target.
 */
package paywall;

import app.dialog2.AlertDialogFragment;

public final class DismissListener implements AlertDialogFragment.DismissListener {
    public final Object target;

    public DismissListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public void onDismiss() {
        // A non-null target of another type throws ClassCastException here; a null target is
        // skipped.
        AlertDialogFragment.ConfirmListener target = (AlertDialogFragment.ConfirmListener)this.target;
        if (target != null) {
            target.onConfirm();
        }
    }
}
