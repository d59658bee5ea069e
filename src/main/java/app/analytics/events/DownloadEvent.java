/*
 * Function0 callback that, for kind 0, sends a feedback analytics event with status "failure" and
 * action "app-native-download"; every other kind does nothing.
 */
package app.analytics.events;

import app.analytics2.AnalyticsEvent;
import app.analytics2.FeedbackEvent;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class DownloadEvent implements Function0<Object> {
    public final int kind;

    public DownloadEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    AnalyticsEvent event = new FeedbackEvent("failure");
                    event.setAction("app-native-download");
                    event.send();
                    return Unit.INSTANCE;
                }
            // Other kinds do nothing, but they still return Unit, so both branches give callers
            // the same non-null result.
            default:
                return Unit.INSTANCE;
        }
    }
}
