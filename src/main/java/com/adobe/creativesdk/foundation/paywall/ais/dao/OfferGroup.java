package com.adobe.creativesdk.foundation.paywall.ais.dao;

import serialization.JsonName;

import java.util.List;

/**
 * One offer group from the catalog. getProductList iterates products directly, so products must
 * not be null when that runs.
 */
public class OfferGroup {

    @JsonName("group_store_ref")
    private String groupStoreRef;

    @JsonName("offer_group_id")
    private String offerGroupID;

    @JsonName("offer_group_name")
    private String offerGroupName;

    @JsonName("products")
    private List<Product> products;

    public String getGroupStoreRef() {
        return groupStoreRef;
    }

    public String getOfferGroupID() {
        return offerGroupID;
    }

    public String getOfferGroupName() {
        return offerGroupName;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setGroupStoreRef(String groupStoreRef) {
        this.groupStoreRef = groupStoreRef;
    }

    public void setOfferGroupID(String offerGroupID) {
        this.offerGroupID = offerGroupID;
    }

    public void setOfferGroupName(String offerGroupName) {
        this.offerGroupName = offerGroupName;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
