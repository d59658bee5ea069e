package com.adobe.creativesdk.foundation.internal.analytics;

/**
 * An event of the data-usage notice; each workflow's content id names the notice in its events.
 */
public final class AnalyticsEventBuilder extends AnalyticsEvent2 {
    public enum AnalyticsWorkflow {
        AdobeDataPrivacyJustInTimeNoticeWorkflow
    }

    public AnalyticsEventBuilder() {
        super("consent");
    }

    public static String getWorkflowContentId(AnalyticsWorkflow workflow) {
        return workflow.name();
    }
}
