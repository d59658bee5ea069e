package com.adobe.creativesdk.foundation.internal.auth;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

/**
 * Sends the user profile analytics event, flagging an error when no user ID is available.
 */
public final class UserProfileTask implements Runnable {
    public final String userId;

    public UserProfileTask(String userId) {
        this.userId = userId;
    }

    @Override
    public final void run() {
        AnalyticsEvent userProfileEvent = new AnalyticsEvent("user_profile");
        // With a null ID the event is still sent, carrying an error field instead.
        if (userId == null) {
            String userProfileError = "User ID not available";
            userProfileEvent.addParam("USER PROFILE ERROR", userProfileError);
        }
        userProfileEvent.send();
    }
}
