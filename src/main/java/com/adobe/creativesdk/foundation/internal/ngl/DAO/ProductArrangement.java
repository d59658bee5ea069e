/*
 * Gson model of a product arrangement: code, name, license count, and fulfillable items keyed by
 * string. It can be converted to org.json.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import json.JsonHelper;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductArrangement {

    @SerializedName("code")
    private String code;

    /**
     * The same item type and key scheme as AccessibleItem's map, so both parse their items the
     * same way.
     */
    @SerializedName("fulfillable_items")
    private Map<String, FulfillableItem> fulfillableItems;

    @SerializedName("name")
    private String name;

    /**
     * An int that reads 0 when the key is absent.
     */
    @SerializedName("number_of_licenses")
    private int numberOfLicenses;

    public String getCode() {
        return code;
    }

    public Map<String, FulfillableItem> getFulfillableItems() {
        return fulfillableItems;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfLicenses() {
        return numberOfLicenses;
    }

    /*
   *  method to get Product Arrangement Json object
    */
    public JSONObject getProductArrangementJSONObject() throws JSONException {

        // Nested fulfillable items are serialised along with the arrangement.
        String convAsString = JsonHelper.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }
}
