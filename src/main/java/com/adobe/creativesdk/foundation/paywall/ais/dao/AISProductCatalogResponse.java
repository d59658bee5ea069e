/*
 * Product catalog reply that Gson parses from a JSON string into an app ID and a list of offer
 * groups, each holding products; getProductList flattens those groups into one list.
 */
package com.adobe.creativesdk.foundation.paywall.ais.dao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AISProductCatalogResponse {

    @SerializedName("app_id")
    private String appID;

    @SerializedName("offer_groups")
    private List<OfferGroup> offerGroups;

    public static AISProductCatalogResponse parseJSON(String jsonString) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        Gson gson = gsonBuilder.create();
        return gson.fromJson(jsonString, AISProductCatalogResponse.class);
    }

    public String getAppID() {
        return appID;
    }

    // generates the product list from offer groups
    public List<Product> getProductList() {
        ArrayList<Product> productList = new ArrayList<>();
        // Keeps group order and then product order, and drops products whose ID is empty; for
        // example, groups [p1, ""] and [p2] give [p1, p2].
        for (OfferGroup offerGroup : offerGroups) {
            for (Product product : offerGroup.getProducts()) {
                if (!product.getProductID().isEmpty()) {
                    productList.add(product);
                }
            }
        }
        return productList;
    }

    public List<OfferGroup> getOfferGroups() {
        return offerGroups;
    }

    public void setAppID(String appID) {
        this.appID = appID;

    }

    public void setOfferGroups(List<OfferGroup> offerGroups) {
        this.offerGroups = offerGroups;
    }


}
