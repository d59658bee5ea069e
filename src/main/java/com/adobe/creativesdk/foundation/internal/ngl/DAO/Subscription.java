/*
 * Gson model of one subscription and the centre of the commerce tree. It holds app-store details,
 * contract and offer lists, trial details, a status and a set of timestamps and flags. The whole
 * nested structure can be converted to org.json in one call.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import json.JsonHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscription {

    public enum SubscriptionStatus {

        ACTIVE,
        EXPIRED,
        CLOSED
    }

    @SerializedName("app_store_details")
    private AppStoreDetails appStoreDetails;

    /**
     * A list, so one subscription can have several contracts; it is null when the key is absent.
     */
    @SerializedName("contract_details")
    private List<ContractDetails> contractDetails;

    @SerializedName("change_plan_in_progress")
    private boolean changePlanInProgress;

    /**
     * The end timestamp and grace period are longs and read 0 when absent.
     */
    @SerializedName("end_timestamp")
    private long endTimestamp;

    @SerializedName("grace_period")
    private long gracePeriod;

    @SerializedName("id")
    private String id;

    @SerializedName("in_redemption_period")
    private boolean inRedemptionPeriod;

    @SerializedName("offer_details")
    private List<OfferDetails> offerDetails;

    @SerializedName("owner_id")
    private String ownerId;

    /**
     * A status value outside ACTIVE, EXPIRED and CLOSED leaves this null.
     */
    @SerializedName("status")
    private SubscriptionStatus status;

    /**
     * Nested object; it is null when trial_details is missing, so callers check before reading the
     * trial flag.
     */
    @SerializedName("trial_details")
    private TrialDetails trialDetails;


    public AppStoreDetails getAppStoreDetails() {
        return appStoreDetails;
    }

    public List<ContractDetails> getContractDetails() {
        return contractDetails;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getGracePeriod() {
        return gracePeriod;
    }

    public String getId() {
        return id;
    }


    public List<OfferDetails> getOfferDetails() {
        return offerDetails;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public SubscriptionStatus getStatus() {
        return status;
    }

    /*
     *  method to get Subscription Json object
     */
    public JSONObject getSubscriptionJSONObject() throws JSONException {

        // The shared Gson serialises every nested type itself, so the conversion methods on those
        // types are not used here.
        String convAsString = JsonHelper.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }

    public TrialDetails getTrialDetails() {
        return trialDetails;
    }

    public boolean isChangePlanInProgress() {
        return changePlanInProgress;
    }

    public boolean isInRedemptionPeriod() {
        return inRedemptionPeriod;
    }
}
