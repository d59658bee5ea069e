/*
 * Function0 callback returning Unit that sends one of two analytics events chosen by kind. Kind 0
 * sends an app-launch "warning" with action "low-memory"; every other kind sends a paywall "click"
 * with action "restore-purchase".
 */
package app.analytics.events;

import app.analytics2.AnalyticsEvent;
import app.analytics2.AppLaunchEvent;
import app.analytics2.PaywallEvent;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class StartupEvents implements Function0<Unit> {
    public final int kind;

    public StartupEvents(int kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                {
                    AnalyticsEvent event = new AppLaunchEvent("warning");
                    event.setAction("low-memory");
                    event.send();
                    return Unit.INSTANCE;
                }
            // Any non-zero kind, negative values included, falls through to the restore-purchase
            // click.
            default:
                {
                    AnalyticsEvent event = new PaywallEvent("click");
                    event.setAction("restore-purchase");
                    event.send();
                    return Unit.INSTANCE;
                }
        }
    }
}
