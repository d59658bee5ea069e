package com.adobe.creativesdk.foundation.internal.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's IMS profile, read from the profile response that the keychain keeps.
 */
public final class AdobeAuthUserProfile {
    public final String userId;
    public final String email;
    public final String displayName;
    /** "type1" (Adobe ID), "type2" (enterprise) or "type3" (federated). */
    public final String accountType;

    public AdobeAuthUserProfile(String json) throws JSONException {
        JSONObject profile = new JSONObject(json);
        userId = profile.optString("userId", null);
        email = profile.optString("email", null);
        displayName = profile.optString("displayName", null);
        accountType = profile.optString("account_type", null);
    }
}
