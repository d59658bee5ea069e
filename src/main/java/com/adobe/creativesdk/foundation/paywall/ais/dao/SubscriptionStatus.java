/*
 * Subscription states read from JSON by their exact uppercase names, for example "EXPIRED" maps to
 * EXPIRED.
 */
package com.adobe.creativesdk.foundation.paywall.ais.dao;

import com.google.gson.annotations.SerializedName;

public enum SubscriptionStatus {
    @SerializedName("ACTIVE")
    ACTIVE,
    @SerializedName("EXPIRED")
    EXPIRED,

    @SerializedName("NEW")
    NEW
}
