/*
 * Gson model of how a fulfillable item is charged: cap, model, overage, rollover and unit, exposed
 * through getters only.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import com.google.gson.annotations.SerializedName;

public class ChargingModel {

    public enum Model {
        RECURRING,
        ON_DEMAND,
        RECURRING_NO_CAP,
        RECURRING_CAP,
    }

    public enum Overage {
        NA,
        NONE,
        PER_UNIT,
        TIERED
    }

    /**
     * Primitive longs default to 0 when the key is absent, so a missing cap reads the same as a
     * cap of 0.
     */
    @SerializedName("cap")
    private long cap;

    @SerializedName("model")
    private Model model;

    /**
     * Overage is kept as the raw string, so any value the server sends is kept.
     */
    @SerializedName("overage")
    private String overage;

    @SerializedName("rollover")
    private long rollover;

    @SerializedName("unit")
    private String unit;

    public long getCap() {
        return cap;
    }

    public Model getModel() {
        return model;
    }

    public String getOverage() {
        return overage;
    }

    public long getRollover() {
        return rollover;
    }

    public String getUnit() {
        return unit;
    }
}
