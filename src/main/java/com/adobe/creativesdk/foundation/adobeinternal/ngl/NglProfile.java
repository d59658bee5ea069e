/*
 * Holds the outcome of a profile query: the request, the raw JSON, any workflow in it, an
 * availability status and the accessible items. The JSON constructor derives all of these from the
 * reply. The other two constructors leave the remaining fields null.
 */
package com.adobe.creativesdk.foundation.adobeinternal.ngl;

import json.JsonHelper;
import com.adobe.creativesdk.foundation.internal.ngl.DAO.AccessibleItem;
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Result of a commerce workflow or a user profile query
public class NglProfile {
    public List<AccessibleItem> accessibleItems;
    public NglRequestHelper.NglRequest request;
    public JSONObject profileJson;
    public Workflow workflow;
    public NglRequestHelper.ProfileStatus status;

    public NglProfile(NglRequestHelper.NglRequest request, JSONObject json) {
        this.request = request;
        this.profileJson = json;
        this.workflow = Workflow.getWorkflowFromProfileJSON(json);
        JSONArray itemsArray = null;
        JSONObject profileData = JsonHelper.extractProfileData(profileJson);
        // Status depends only on whether profile data could be extracted, not on whether that data
        // holds any accessible items.
        this.status = profileData != null ? NglRequestHelper.ProfileStatus.AdobeNextGenerationProfileStatusAvailable
                : NglRequestHelper.ProfileStatus.AdobeNextGenerationProfileStatusUnavailable;
        // A missing appProfile or accessibleItems key throws JSONException. It is caught, so the
        // profile still builds, with accessibleItems null.
        try {
            if (profileData != null) {
                itemsArray = profileData.getJSONObject("appProfile").getJSONArray("accessibleItems");
            }
        } catch (JSONException e) {
        }
        // Gson maps the array into an ArrayList of AccessibleItem. For example, an empty array
        // gives an empty list, while a missing array gives null.
        this.accessibleItems = itemsArray != null
                ? (List<AccessibleItem>) JsonHelper.getInstance().gson.fromJson(itemsArray.toString(), new TypeToken<ArrayList<AccessibleItem>>() {}.getType())
                : null;
    }

    public NglProfile() {
    }

    /** A profile made on the device around a workflow. */
    public NglProfile(Workflow workflow) {
        this.workflow = workflow;
    }

}
