/*
 * Gson model of app-store purchase details: product id, source app id and a store enum. It can be
 * converted to an org.json object.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreDetails {

    public enum StoreId {
        /**
         * The store_id string must equal one of these names exactly, or storeId is null.
         */
        MAS,
        MSFT,
        SAMSUNG,
        IOS,
        ANDROID
    }

    @SerializedName("product_id")
    private String productId;

    public String getProductId() {
        return productId;
    }

    public String getSourceAisAppId() {
        return sourceAisAppId;
    }

    public StoreId getStoreId() {
        return storeId;
    }

    @SerializedName("source_ais_app_id")
    private String sourceAisAppId;

    @SerializedName("store_id")
    private StoreId storeId;

    /*
   *  method to get App Store Details Json object
    */
    public JSONObject getAppStoreDetailsJSONObject() throws JSONException {
        // A new default Gson is used here instead of the shared JsonHelper instance, so the output
        // follows Gson defaults, such as leaving out null fields.
        Gson gson = new Gson();
        String convAsString = gson.toJson(this);
        return new JSONObject(convAsString);
    }
}
