package app.analytics;

/**
 * Types of the token leak prevention events; eventName is the event's type.
 */
public enum AnalyticsEventType {
    ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR("token_leak_error"),
    ADOBE_EVENT_TYPE_TOKEN_LEAK_INFO("token_leak_info");

    public final String eventName;

    AnalyticsEventType(String eventName) {
        this.eventName = eventName;
    }
}
