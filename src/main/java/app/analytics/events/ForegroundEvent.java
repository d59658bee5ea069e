/*
 * Function0 callback that, on each invocation, sends an app-launch analytics event with status
 * "success" and action "enter-foreground", then returns Unit.
 */
package app.analytics.events;

import app.analytics2.AnalyticsEvent;
import app.analytics2.AppLaunchEvent;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ForegroundEvent implements Function0<Object> {
    @Override
    public final Object invoke() {
        AnalyticsEvent event = new AppLaunchEvent("success");
        event.setAction("enter-foreground");
        event.send();
        return Unit.INSTANCE;
    }
}
