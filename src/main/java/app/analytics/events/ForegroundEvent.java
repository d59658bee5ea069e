package app.analytics.events;

import app.analytics2.AnalyticsEvent;
import app.analytics2.AppLaunchEvent;

import app.function.Action;

import app.lang.Unit;

public final class ForegroundEvent implements Action {
    @Override
    public final Object invoke() {
        AnalyticsEvent event = new AppLaunchEvent("success");
        event.setAction("enter-foreground");
        event.send();
        return Unit.INSTANCE;
    }
}
