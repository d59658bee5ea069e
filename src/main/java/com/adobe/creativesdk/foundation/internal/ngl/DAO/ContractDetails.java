/*
 * Gson model of one contract: auto-renew flag, owner, status, and start, end and next-renewal
 * timestamps. It can be converted to org.json.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import json.JsonHelper;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractDetails {

    public enum ContractStatus {

        ACTIVE,
        INACTIVE,
        EXPIRED
    }


    @SerializedName("can_auto_renew")
    private boolean canAutoRenew;

    /**
     * The three timestamps are longs and read 0 when absent, so a missing value cannot be told
     * apart from 0.
     */
    @SerializedName("end_timestamp")
    private long endTimestamp;

    @SerializedName("next_renewal_timestamp")
    private long nextRenewalTimestamp;

    @SerializedName("owner_id")
    private String ownerId;

    @SerializedName("start_timestamp")
    private long startTimestamp;

    /**
     * A status string that matches none of the three constants leaves this null.
     */
    @SerializedName("status")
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

        // Serialised through the shared Gson and parsed again, so keys use the snake_case names
        // from the annotations.
        String convAsString = JsonHelper.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }
}
