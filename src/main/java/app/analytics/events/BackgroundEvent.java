package app.analytics.events;

import app.analytics2.AnalyticsEvent;
import app.analytics2.AppLaunchEvent;

import app.converter.GsonSerializer;

import com.google.gson.Gson;

import app.function.Action;

import app.lang.Unit;

public final class BackgroundEvent implements Action {
    public final int kind;

    public BackgroundEvent(int kind) {
        this.kind = kind;
    }

    /**
     * kind 0 sends enter-background and returns Unit; any other kind sends nothing and returns a
     * Gson-backed serializer instead.
     */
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
                    // A fresh Gson is built on every call, so each caller gets its own serializer.
                    Gson gson = new Gson();
                    return new GsonSerializer(gson);
                }
        }
    }
}
