package com.adobe.creativesdk.foundation.paywall.ais.dao;

import serialization.JsonName;

/**
 * JSON values use the same uppercase names as the constants.
 */
public enum SubscriptionStatus {
    @JsonName("ACTIVE")
    ACTIVE,
    @JsonName("EXPIRED")
    EXPIRED,

    @JsonName("NEW")
    NEW
}
