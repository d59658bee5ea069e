package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import serialization.GsonProvider;

import annotations.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timestamps are longs and canAutoRenew is a boolean, so unset values read as 0 and false
 * rather than null.
 */
public class ContractDetails {

    public enum ContractStatus {

        ACTIVE,
        INACTIVE,
        EXPIRED
    }


    @JsonField("can_auto_renew")
    private boolean canAutoRenew;

    @JsonField("end_timestamp")
    private long endTimestamp;

    @JsonField("next_renewal_timestamp")
    private long nextRenewalTimestamp;

    @JsonField("owner_id")
    private String ownerId;

    @JsonField("start_timestamp")
    private long startTimestamp;

    @JsonField("status")
    private ContractStatus status;


    public boolean getCanAutoRenew() {
        return canAutoRenew;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getNextRenewalTimestamp() {
        return nextRenewalTimestamp;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public ContractStatus getStatus() {
        return status;
    }

    /*
   *  method to Contract Json object
    */
    public JSONObject getContractDetailsJSONObject() throws JSONException {

        // Round-trips through the shared Gson into a JSONObject; throws JSONException if the text
        // is not an object.
        String convAsString = GsonProvider.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }
}
