/*
 * Back-press callback, enabled from construction, that reports a cancellation to analytics and
 * closes the host fragment's activity with RESULT_CANCELED.
 */
package paywall;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import app.paywall.AnalyticsHub;

public final class FinishableSignInTask extends OnBackPressedCallback {

    public final PaywallFragment host;

    public FinishableSignInTask(PaywallFragment host) {
        super(true);
        this.host = host;
    }

    @Override
    public final void handleOnBackPressed() {
        PaywallFragment host = this.host;

        AnalyticsHub.notifyCancelled();

        // The result is set before finish so that the calling activity receives the cancellation.
        host.requireActivity().setResult(Activity.RESULT_CANCELED);
        host.requireActivity().finish();
    }
}
