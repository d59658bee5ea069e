package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import serialization.GsonProvider;

import com.google.gson.l_2;

import annotations.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

public class FulfillableItem {

    @JsonField("charging_model")
    private ChargingModel chargingModel;

    @JsonField("enabled")
    private boolean enabled;

    @JsonField("feature_sets")
    private l_2 featureSets;

    @JsonField("processing_instructions")
    private l_2 processingInstructions;

    private static final String TAG = "FulfillableItem";

    public ChargingModel getChargingModel() {
        return this.chargingModel;
    }

    /**
     * Returns null instead of throwing when the serialised featureSets is not a JSON object.
     */
    public JSONObject getFeatureSets() {
        try {
            String featureSetString = GsonProvider.getInstance().gson.toJson(this.featureSets);
            return new JSONObject(featureSetString);
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
    }

    /*
      method to get Fulfillable Item Json object
    */
    public JSONObject getFulfillableItemJSONObject() throws JSONException {

        // Unlike the two getters beside it, this method lets JSONException propagate to the
        // caller.
        String convAsString = GsonProvider.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }

    /**
     * Returns null instead of throwing when the serialised processingInstructions is not a JSON
     * object.
     */
    public JSONObject getProcessingInstructions() {
        try {
            String feature = GsonProvider.getInstance().gson.toJson(this.processingInstructions);
            return new JSONObject(feature);
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
