/*
 * Holds one workflow step that is read from the "workflow" object of a profile JSON, or built from
 * its parts with AIS params given as an object or as a JSON string. Gson maps the fields to and
 * from the JSON keys named in the annotations. Reading from a profile skips "response", so that
 * value comes only through setResponse. The object can be written back out whole, or as result
 * JSON that carries the response but drops onAbort and aisParams. The param getters turn the AIS
 * workflow params into lists of masked emails or subscription IDs.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import android.text.TextUtils;

import app.profile.WorkflowType;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Workflow {

    /**
     * Never read from the profile, because getWorkflowFromProfileJSON skips it by name; set
     * through setResponse and written by both JSON output methods.
     */
    @SerializedName("response")
    private String response;

    @SerializedName("type")
    private WorkflowType workflowType;

    @SerializedName("version")
    private String version;

    @SerializedName("id")
    private NGLId id;

    @SerializedName("instanceId")
    private String instanceID;

    @SerializedName("onAbort")
    private NGLOnAbort onAbort;

    @SerializedName("aisParams")
    private AISParams aisParams;

    public Workflow(WorkflowType workflowType, String version, NGLId id, String instanceID, NGLOnAbort onAbort, AISParams aisParams) {
        this.workflowType = workflowType;
        this.version = version;
        this.id = id;
        this.instanceID = instanceID;
        this.onAbort = onAbort;
        this.aisParams = aisParams;
    }

    /**
     * Matches the other constructor except that aisParams is parsed from JSON text, so a null or
     * empty string leaves it null.
     */
    public Workflow(WorkflowType workflowType, String version, NGLId id, String instanceID, NGLOnAbort onAbort, String aisParamsJSON) {
        this.workflowType = workflowType;
        this.version = version;
        this.id = id;
        this.instanceID = instanceID;
        this.onAbort = onAbort;
        this.aisParams = getAISParamsFromJSON(aisParamsJSON);
    }

    /**
     * Gson fills AISParams by its annotated keys; malformed text makes Gson throw instead of
     * returning null.
     */
    private AISParams getAISParamsFromJSON(String aisParamsJSON) {
        if (TextUtils.isEmpty(aisParamsJSON)) {
            return null;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();

        Gson gson = gsonBuilder.create();
        return gson.fromJson(aisParamsJSON, AISParams.class);
    }

    /**
     * Returns null when the profile is null or when "workflow" is missing or is not an object,
     * since optJSONObject gives null in both cases.
     */
    public static Workflow getWorkflowFromProfileJSON(JSONObject profileJSON) {
        if (profileJSON == null) {
            return null;
        }

        JSONObject workflowJSON = profileJSON.optJSONObject("workflow");

        if (workflowJSON != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();

            gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }

                @Override
                public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                    // Gson asks this for every field of every class it reads here, nested ones
                    // included, so any field named "response" stays at its default.
                    return fieldAttributes.getName().equals("response");
                }
            });

            Gson gson = gsonBuilder.create();
            // The org.json object is turned back into text because Gson parses strings, not
            // JSONObject.
            return gson.fromJson(workflowJSON.toString(), Workflow.class);
        }

        return null;
    }

    public AISParams getAisParams() {
        return aisParams;
    }

    public NGLId getId() {
        return id;
    }

    public String getInstanceID() {
        return instanceID;
    }

    /**
     * Adds one entry per workflow param in list order, including null emails, and returns an
     * unmodifiable empty list when there are no params.
     */
    public List<String> getMaskedMails() {
        if (aisParams == null || aisParams.getWorkflowParamsList() == null) {
            return Collections.emptyList();
        }

        List<String> mails = new ArrayList<>();
        for (AISParams.WorkflowParam param : aisParams.getWorkflowParamsList()) {
            String mail = param.getMaskedEmail();
            mails.add(mail);
        }
        return mails;
    }

    public NGLOnAbort getOnAbort() {
        return onAbort;
    }

    /**
     * Same walk as getMaskedMails, but collects each param's subscription ID, so both lists line
     * up index by index.
     */
    public List<String> getPurchaseTokenListFromParams() {
        if (aisParams == null || aisParams.getWorkflowParamsList() == null) {
            return Collections.emptyList();
        }

        List<String> purchaseTokens = new ArrayList<>();
        for (AISParams.WorkflowParam param : aisParams.getWorkflowParamsList()) {
            String token = param.getSubscriptionID();
            purchaseTokens.add(token);
        }
        return purchaseTokens;
    }

    /**
     * Only aisParams is null-checked here, so the result is whatever getWorkflowParamsList
     * returns, including null.
     */
    public List<AISParams.WorkflowParam> getWorkflowParamsFromParams() {
        if (aisParams == null) {
            return Collections.emptyList();
        }
        return aisParams.getWorkflowParamsList();
    }

    public String getResponse() {
        return response;
    }

    public String getVersion() {
        return version;
    }

    public WorkflowType getWorkflowType() {
        return workflowType;
    }

    /**
     * Writes every field with a default Gson, which leaves out null fields; enums use their
     * annotated names, for example START_PURCHASE is written as "start_purchase".
     */
    public JSONObject getWorkflowJSONObject() throws JSONException {
        GsonBuilder gsonBuilder = new GsonBuilder();

        Gson gson = gsonBuilder.create();
        String workflowJSONString = gson.toJson(this);
        return new JSONObject(workflowJSONString);
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public JSONObject getWorkflowResultJSONObject() throws JSONException {
        return getWorkflowResultJSONObject(this);
    }

    /**
     * The result holds response, type, version, id and instanceId; null ones are left out, so
     * "response" appears only after setResponse has been given a non-null value.
     */
    private JSONObject getWorkflowResultJSONObject(Workflow workflow) throws JSONException {
        GsonBuilder gsonBuilder = new GsonBuilder();

        // leave onAbort and aisParams out of the result JSON
        gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }

            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                return fieldAttributes.getName().equals("onAbort") || fieldAttributes.getName().equals("aisParams");
            }
        });
        Gson gson = gsonBuilder.create();
        return new JSONObject(gson.toJson(workflow));
    }

    /**
     * Read and written as the lowercase keys, for example "change_id" maps to CHANGE_ID.
     */
    public enum NGLId {
        @SerializedName("start_purchase")
        START_PURCHASE,
        @SerializedName("restore_purchase")
        RESTORE_PURCHASE,
        @SerializedName("change_id")
        CHANGE_ID
    }

    /**
     * Has no annotations, so JSON uses the constant names exactly, for example "RETRY".
     */
    public enum NGLOnAbort {
        CONTINUE,
        ABORT,
        RETRY
    }
}
