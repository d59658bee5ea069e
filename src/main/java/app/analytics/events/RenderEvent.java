/*
 * Function0 callback that sends a "render" app-launch event for the "homepage" page, with the page
 * count captured at construction as its "event.count" parameter.
 */
package app.analytics.events;

import app.analytics2.AppLaunchEvent;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import java.util.HashMap;

import app.analytics.AnalyticsConstants;

public final class RenderEvent implements Function0<Object> {
    public final long pageCount;

    public RenderEvent(long pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public final Object invoke() {
        AppLaunchEvent event = new AppLaunchEvent("render");
        event.setAction("page");
        event.setLabel("homepage");
        HashMap params = AnalyticsConstants.keyMap;
        // The count is sent as its decimal string, for example 12 becomes "12".
        event.addParam("event.count", String.valueOf(this.pageCount));
        event.send();
        return Unit.INSTANCE;
    }
}
