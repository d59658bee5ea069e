/*
 * Gson model of a purchased offer: buying program, commitment, customer segment, market segments,
 * offer id, sales channel, term, and a nested product arrangement with its own fulfillable items.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import json.JsonHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetails {

    /**
     * Every enum here maps by exact constant name. For example "RETAIL" becomes
     * BuyingProgram.RETAIL, while "retail" leaves the field null.
     */
    public enum BuyingProgram {
        ENTERPRISE_PRODUCT,
        ETLA,
        RETAIL,
        VIP,
        VIPMP,
        FREE
    }

    /**
     * Commitment and ContractTerm share some names, such as TWO_YEARS, but they are distinct types
     * tied to different keys.
     */
    public enum Commitment {
        MONTH,
        YEAR,
        TWO_YEARS,
        THREE_YEARS,
        PERPETUAL,
        NONE
    }

    public enum ContractTerm {
        ANNUAL,
        MONTHLY,
        TWO_YEARS,
        THREE_YEARS,
        NONE
    }

    public enum CustomerSegment {
        INDIVIDUAL,
        TEAM,
        ENTERPRISE
    }

    public enum MarketSegment {
        COM,
        EDU,
        GOV
    }

    public enum SalesChannel {
        DIRECT,
        INDIRECT
    }

    @SerializedName("buying_program")
    private BuyingProgram buyingProgram;

    @SerializedName("commitment")
    private Commitment commitment;

    @SerializedName("customer_segment")
    private CustomerSegment customerSegment;

    /**
     * A list of enums, so an unknown segment string becomes a null entry and the rest of the list
     * still parses.
     */
    @SerializedName("market_segments")
    private List<MarketSegment> marketSegments;

    @SerializedName("offer_id")
    private String offerId;

    /**
     * Nested object parsed recursively, with its own fulfillable-item map.
     */
    @SerializedName("product_arrangement")
    private ProductArrangement productArrangement;

    @SerializedName("sales_channel")
    private SalesChannel salesChannel;

    /**
     * The JSON key is "term", while the type is ContractTerm.
     */
    @SerializedName("term")
    private ContractTerm term;

    /*
     *  Method to get Buying Program
     */
    public BuyingProgram getBuyingProgram() {
        return buyingProgram;
    }

    public Commitment getCommitment() {
        return commitment;
    }

    public CustomerSegment getCustomerSegment() {
        return customerSegment;
    }

    public List<MarketSegment> getMarketSegments() {
        return marketSegments;
    }

    /*
     *  method to get Offer Details Json object
     */
    public JSONObject getOfferDetailsJSONObject() throws JSONException {

        // Serialises the whole offer, nested arrangement included, through the shared Gson and
        // parses it again.
        String convAsString = JsonHelper.getInstance().gson.toJson(this);
        return new JSONObject(convAsString);
    }

    public String getOfferId() {
        return offerId;
    }

    public ProductArrangement getProductArrangement() {
        return productArrangement;
    }

    public SalesChannel getSalesChannel() {
        return salesChannel;
    }

    public ContractTerm getTerm() {
        return term;
    }
}
