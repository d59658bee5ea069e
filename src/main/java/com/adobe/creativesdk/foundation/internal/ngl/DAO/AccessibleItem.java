/*
 * Gson model of an accessible item: fulfillable items keyed by string, their source, and an
 * active/inactive status. It can be turned into an org.json object by serialising through the
 * shared Gson instance.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import json.JsonHelper;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessibleItem {

    @SerializedName("fulfillable_items")
    private Map<String, FulfillableItem> fulfillableItems;

    @SerializedName("source")
    private Source source;

    @SerializedName("status")
    private Status status;

    // Enum Status
    public enum Status {
        /**
         * The JSON value must match a constant name exactly; an unknown string leaves status null.
         */
        ACTIVE,
        INACTIVE
    }

    public Map<String, FulfillableItem> getFulfillableItems() {
        return fulfillableItems;
    }

    public Source getSource() {
        return source;
    }

    public Status getStatus() {
        return status;
    }

    /*
     *  method to get Access Item Json object
     */
    public JSONObject getAccessibleItemJSONObject() throws JSONException {

        // The object is serialised with the shared Gson and then parsed again, so the nested
        // source and items appear as JSON under their serialised names.
        String convAsString = JsonHelper.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }
}
