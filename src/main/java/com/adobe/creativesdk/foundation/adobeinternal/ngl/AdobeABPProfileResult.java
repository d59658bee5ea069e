/*
 * Wraps a profile service JSON reply. Its commerce_profile object becomes a CommerceProfile
 * through the shared Gson instance.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import json.JsonHelper;
import com.adobe.creativesdk.foundation.internal.ngl.DAO.CommerceProfile;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public final class AdobeABPProfileResult {
    public final CommerceProfile commerceProfile;
    public AdobeABPProfileResult(JSONObject json) {
        JSONObject commerceObj = json.optJSONObject("commerce_profile");
        // A missing or non-object commerce_profile leaves commerceProfile null instead of
        // throwing.
        this.commerceProfile = commerceObj != null
                ? (CommerceProfile) JsonHelper.getInstance().gson.fromJson(commerceObj.toString(), new TypeToken<CommerceProfile>() {}.getType())
                : null;
        // the remaining fields are read but not kept
        json.optJSONObject("personalisation_profile");
        json.optInt("status_code");
    }
}
