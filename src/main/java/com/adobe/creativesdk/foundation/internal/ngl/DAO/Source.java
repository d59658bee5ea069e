/*
 * Gson model of where an accessible item comes from: id, owner id, parent id and a type enum. It
 * can be converted to org.json.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Source {

    /**
     * The type string must equal one of these names exactly; otherwise type is null.
     */
    public enum Type {
        LICENSE,
        ACQUIRED_OFFER,
        CONFIGURED_LICENSE,
        PURCHASED_ENTITLEMENT,
        TEMPORARY_ENTITLEMENT,
        OUTAGE_TEMPORARY_ENTITLEMENT,
        FREE_ENTITLEMENT,
        OTHER
    }

    @SerializedName("id")
    private String id;

    @SerializedName("owner_id")
    private String ownerID;

    @SerializedName("parent_id")
    private String parentID;

    @SerializedName("type")
    private Type type;

    public String getId() {
        return id;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public String getParentID() {
        return parentID;
    }

    /*
     *  method to get Source Json object
     */
    public JSONObject getSourceJSONObject() throws JSONException {

        // A builder with no options is the same as default Gson. It is separate from the shared
        // JsonHelper instance, and null fields are left out.
        Gson gson = new GsonBuilder().create();
        String convAsString = gson.toJson(this);
        return new JSONObject(convAsString);
    }

    public Type getType() {
        return type;
    }
}
