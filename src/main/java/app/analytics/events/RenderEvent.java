package app.analytics.events;

import app.analytics2.AppLaunchEvent;

import app.function.Action;

import app.lang.Unit;

import java.util.HashMap;

import app.metrics.AnalyticsConstants;

public final class RenderEvent implements Action {
    public final long pageCount;

    public RenderEvent(long pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Reports one homepage page render carrying pageCount as a decimal string, e.g. 3 becomes "3".
     */
    @Override
    public final Object invoke() {
        AppLaunchEvent event = new AppLaunchEvent("render");
        event.setAction("page");
        event.setLabel("homepage");
        HashMap params = AnalyticsConstants.sharedParams;
        event.addParam("event.count", String.valueOf(this.pageCount));
        event.send();
        return Unit.INSTANCE;
    }
}
