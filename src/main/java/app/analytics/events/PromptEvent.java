/*
 * Function0 callback with three behaviours chosen by kind: kind 0 reports a successful native
 * download as feedback, kind 1 does nothing, and any other value sends a "click" event with action
 * "may-be-later".
 */
package app.analytics.events;

import app.analytics2.AnalyticsEvent;
import app.analytics2.FeedbackEvent;
import app.analytics2.SusiEvent;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PromptEvent implements Function0<Object> {
    public final int kind;

    public PromptEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    AnalyticsEvent event = new FeedbackEvent("success");
                    event.setAction("app-native-download");
                    event.send();
                    return Unit.INSTANCE;
                }
            case 1:
                return Unit.INSTANCE;
            // Every kind other than 0 and 1 lands here, negative values included, so an unhandled
            // kind sends the may-be-later click.
            default:
                {
                    AnalyticsEvent event = new SusiEvent("click");
                    event.setAction("may-be-later");
                    event.send();
                    return Unit.INSTANCE;
                }
        }
    }
}
