/*
 * Analytics event for NGL queries; it only passes the event type string to AnalyticsEvent2.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent2;

public final class NglAnalyticsEvent extends AnalyticsEvent2 {
    public NglAnalyticsEvent(String type) {
        super(type);
    }
}
