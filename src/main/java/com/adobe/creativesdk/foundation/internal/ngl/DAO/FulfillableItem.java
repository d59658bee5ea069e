/*
 * Gson model of one fulfillable item. The charging model and enabled flag are typed, while feature
 * sets and processing instructions stay as raw JSON trees until a getter converts them to org.json
 * objects.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import json.JsonHelper;

import com.google.gson.JsonElement;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class FulfillableItem {

    @SerializedName("charging_model")
    private ChargingModel chargingModel;

    @SerializedName("enabled")
    private boolean enabled;

    /**
     * Kept as an untyped JsonElement, so any JSON shape is accepted at parse time.
     */
    @SerializedName("feature_sets")
    private JsonElement featureSets;

    @SerializedName("processing_instructions")
    private JsonElement processingInstructions;

    private static final String TAG = "FulfillableItem";

    public ChargingModel getChargingModel() {
        return this.chargingModel;
    }

    /**
     * Returns null when conversion fails. An array gives "[...]", which JSONObject rejects, and a
     * missing field serialises to "null", which is also rejected.
     */
    public JSONObject getFeatureSets() {
        try {
            String featureSetString = JsonHelper.getInstance().gson.toJson(this.featureSets);
            return new JSONObject(featureSetString);
        } catch (JSONException e) {
            return null;
        }
    }

    /*
      method to get Fulfillable Item Json object
    */
    public JSONObject getFulfillableItemJSONObject() throws JSONException {

        String convAsString = JsonHelper.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }

    /**
     * Same conversion as getFeatureSets: it returns null for a missing value or any value that is
     * not an object.
     */
    public JSONObject getProcessingInstructions() {
        try {
            String feature = JsonHelper.getInstance().gson.toJson(this.processingInstructions);
            return new JSONObject(feature);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
