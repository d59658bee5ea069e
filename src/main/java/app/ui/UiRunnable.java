package app.ui;

import android.app.Activity;

/**
 * Work for the UI thread. Kind 4 (the only one): the sign-in with the code of the terms-of-use page
 * is done, so that page's activity ends with RESULT_OK.
 */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final Activity target;

    public UiRunnable(int kind, Activity target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        target.setResult(Activity.RESULT_OK);
        target.finish();
    }
}
