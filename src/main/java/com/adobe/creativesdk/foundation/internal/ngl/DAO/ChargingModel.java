package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import annotations.JsonField;

/**
 * cap and rollover are primitives, so unset values read as 0 rather than null; overage is kept as
 * a String, not the Overage enum.
 */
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

    @JsonField("cap")
    private long cap;

    @JsonField("model")
    private Model model;

    @JsonField("overage")
    private String overage;

    @JsonField("rollover")
    private long rollover;

    @JsonField("unit")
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
