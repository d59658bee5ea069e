package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import annotations.JsonField;

import java.util.List;

/**
 * Holds the detected workflow and its parameter list; workflowDetected has no getter and can be
 * reached only from within this package.
 */
class AISParams {

    @JsonField("workflow_detected")
    String workflowDetected;

    public class WorkflowParam {


        @JsonField("masked_email")
        String maskedEmail;

        public String getMaskedEmail() {
            return maskedEmail;
        }

        public String getSubscriptionID() {
            return subscriptionID;
        }

        @JsonField("subscription_id")
        String subscriptionID;

    }

    @JsonField("workflow_params")
    private List<WorkflowParam> workflowParamsList;

    public AISParams() {}

    public List<WorkflowParam> getWorkflowParamsList() {
        return workflowParamsList;
    }
}
