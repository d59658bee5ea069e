/*
 * One catalog product, mapped by Gson, with its store reference, trial and intro offer flags,
 * active state and optional purchase details; toString writes these out as text in JSON-like form.
 */
package com.adobe.creativesdk.foundation.paywall.ais.dao;

import com.google.gson.annotations.SerializedName;

public class Product {

    @SerializedName("product_id")
    private String productID;

    /**
     * Package-private and without a getter; in the code shown it is read only by toString.
     */
    @SerializedName("level")
    int level;

    @SerializedName("free_trial_consumed")
    private boolean freeTrialConsumed;

    @SerializedName("intro_offer_consumed")
    private boolean introOfferConsumed;

    @SerializedName("product_active")
    private boolean productActive;

    @SerializedName("product_store_ref")
    private String productStoreRef;

    @SerializedName("purchase_info")
    private ProductInfo productInfo;

    public String getProductID() {
        return productID;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public String getProductStoreRef() {
        return productStoreRef;
    }

    public boolean isFreeTrialConsumed() {
        return freeTrialConsumed;
    }

    public boolean isIntroOfferConsumed() {
        return introOfferConsumed;
    }


    public boolean isProductActive() {
        return productActive;
    }

    @Override
    public String toString() {
        // Each value is joined straight after its key, and a missing purchase_info is written as
        // empty text, for example level 2 gives ,"level":2.
        String prodInfo = "{" +
                "\"product_id\":" + productID +
                ",\"level\":" + level +
                ",\"free_trial_consumed\":" + freeTrialConsumed +
                ",\"intro_offer_consumed\":" + introOfferConsumed +
                ",\"product_active\":" + productActive +
                ",\"product_store_ref\":" + productStoreRef +
                ",\"purchase_info\":" + (productInfo != null ? productInfo.toString() : "") +
                "" + "}";
        return prodInfo;
    }

    /**
     * Purchase details read from "purchase_info"; both dates stay as the raw strings from the
     * JSON.
     */
    public class ProductInfo {

        @SerializedName("subscription_status")
        SubscriptionStatus subscriptionStatus;

        @SerializedName("purchase_date")
        String purchaseDate;

        @SerializedName("expiry_date")
        String expiryDate;

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getPurchaseDate() {
            return purchaseDate;
        }

        public SubscriptionStatus getSubscriptionStatus() {
            return subscriptionStatus;
        }

        @Override
        public String toString() {
            // Joins the status constant name and the raw date strings in the same key order as the
            // JSON.
            String strI = "{" + "\"subscription_status\":" + subscriptionStatus + ",\"purchase_date\":"
                    + purchaseDate + ",\"expiry_date\":" + expiryDate + "}";
            return strI;
        }
    }

}
