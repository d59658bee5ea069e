/*
 * Gson mapping of a detected-workflow string plus a list of workflow parameters, each carrying a
 * masked email and a subscription id.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class AISParams {

    @SerializedName("workflow_detected")
    String workflowDetected;

    public class WorkflowParam {


        @SerializedName("masked_email")
        String maskedEmail;

        public String getMaskedEmail() {
            return maskedEmail;
        }

        public String getSubscriptionID() {
            return subscriptionID;
        }

        @SerializedName("subscription_id")
        String subscriptionID;

    }

    @SerializedName("workflow_params")
    private List<WorkflowParam> workflowParamsList;

    /**
     * Gson calls this no-argument constructor and then fills the annotated fields by reflection.
     */
    public AISParams() {}

    public List<WorkflowParam> getWorkflowParamsList() {
        return workflowParamsList;
    }
}
