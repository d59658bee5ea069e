package paywall;

import android.app.Activity;

import app.paywall.AnalyticsHub;

public final class FinishableSignInTask extends d.t_2 {

    public final PaywallFragment host;

    public FinishableSignInTask(PaywallFragment host) {
        super(true);
        this.host = host;
    }

    @Override
    public final void b() {
        c2.h_2 host = this.host;

        AnalyticsHub.instance.getClass();
        AnalyticsHub.notifyCancelled();

        // The result has to be set before finish() for the caller to receive RESULT_CANCELED.
        host.R().setResult(Activity.RESULT_CANCELED);
        host.R().finish();
    }
}
