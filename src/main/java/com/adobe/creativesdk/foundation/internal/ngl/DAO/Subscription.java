package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import serialization.GsonProvider;

import annotations.JsonField;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getters return the held lists directly, so a list that was never set comes back as null.
 */
public class Subscription {

    public enum SubscriptionStatus {

        ACTIVE,
        EXPIRED,
        CLOSED
    }

    @JsonField("app_store_details")
    private AppStoreDetails appStoreDetails;

    @JsonField("contract_details")
    private List<ContractDetails> contractDetails;

    @JsonField("change_plan_in_progress")
    private boolean changePlanInProgress;

    /**
     * endTimestamp and gracePeriod are longs and the two flags are booleans, so unset values read
     * as 0 and false.
     */
    @JsonField("end_timestamp")
    private long endTimestamp;

    @JsonField("grace_period")
    private long gracePeriod;

    @JsonField("id")
    private String id;

    @JsonField("in_redemption_period")
    private boolean inRedemptionPeriod;

    @JsonField("offer_details")
    private List<OfferDetails> offerDetails;

    @JsonField("owner_id")
    private String ownerId;

    @JsonField("status")
    private SubscriptionStatus status;

    @JsonField("trial_details")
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

        // The nested store, contract, offer and trial details are serialised with it.
        String convAsString = GsonProvider.getInstance().gson.toJson(this);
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
