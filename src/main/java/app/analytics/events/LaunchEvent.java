/*
 * Function0 callback that sends a "launch" app-launch analytics event whose label separates first
 * launches from later ones.
 */
package app.analytics.events;

import app.analytics2.AnalyticsEvent;
import app.analytics2.AppLaunchEvent;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class LaunchEvent implements Function0<Object> {
    public final boolean kind;

    public LaunchEvent(boolean firstLaunch) {
        this.kind = firstLaunch;
    }

    @Override
    public final Object invoke() {
        AnalyticsEvent event = new AppLaunchEvent("success");
        event.setAction("launch");
        // A true flag gives the label "first-launch"; false gives "return-launch".
        event.setLabel(this.kind ? "first-launch" : "return-launch");
        event.send();
        return Unit.INSTANCE;
    }
}
