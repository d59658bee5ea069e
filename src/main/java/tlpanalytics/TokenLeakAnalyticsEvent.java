package tlpanalytics;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent2;

/**
 * An event of the token leak prevention manager.
 */
public final class TokenLeakAnalyticsEvent extends AnalyticsEvent2 {
    public TokenLeakAnalyticsEvent(String type) {
        super(type);
    }
}
