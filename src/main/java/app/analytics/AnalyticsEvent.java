/*
 * Declares an analytics event type constructed from a single string.
 */
package app.analytics;

public final class AnalyticsEvent extends com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent2 {
    public AnalyticsEvent(String str) {
        super(str);
    }
}
