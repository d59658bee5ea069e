/*
 * One offer group of the catalog, with its store reference, ID, name and products mapped by Gson
 * from the snake_case keys; the getters and setters do no checks.
 */
package com.adobe.creativesdk.foundation.paywall.ais.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferGroup {

    @SerializedName("group_store_ref")
    private String groupStoreRef;

    @SerializedName("offer_group_id")
    private String offerGroupID;

    @SerializedName("offer_group_name")
    private String offerGroupName;

    /**
     * AISProductCatalogResponse.getProductList walks this list for each group to build its flat
     * product list.
     */
    @SerializedName("products")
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
