/*
 * Function0 callback whose result depends on kind. Kind 0 sends an app-launch analytics event with
 * status "success" and action "enter-background", then returns Unit. Any other kind builds a new
 * Gson instance and returns a Gson converter factory for it instead.
 */
package app.analytics.events;

import app.analytics2.AnalyticsEvent;
import app.analytics2.AppLaunchEvent;

import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class BackgroundEvent implements Function0<Object> {
    public final int kind;

    public BackgroundEvent(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    AnalyticsEvent event = new AppLaunchEvent("success");
                    event.setAction("enter-background");
                    event.send();
                    return Unit.INSTANCE;
                }
            default:
                {
                    Gson gson = new Gson();
                    return GsonConverterFactory.create(gson);
                }
        }
    }
}
