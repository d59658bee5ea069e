package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import java.util.Locale;

/**
 * The optional sections of an ABP profile; each is asked for in include_sections under the name of
 * its field in the profile.
 */
public enum ABPProfileSection {
    APP_STORE_DETAILS,
    OFFER_DETAILS,
    FULFILLABLE_ITEMS;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
