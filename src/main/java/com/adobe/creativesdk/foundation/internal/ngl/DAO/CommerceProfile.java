/*
 * Gson model whose root holds the user's subscriptions, with conversion to org.json through the
 * shared Gson.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import json.JsonHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommerceProfile {

    @SerializedName("subscriptions")
    private List<Subscription> subscriptions;

    /**
     * Returns the list itself, which is null when the subscriptions key is missing.
     */
    public List<Subscription> getSubscriptions() {
        return this.subscriptions;
    }

    public JSONObject getCommerceProfileJSONObject() throws JSONException {

        String convAsString = JsonHelper.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }

}
