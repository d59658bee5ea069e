/*
 * Gson model with one in_trial_period flag, which is false when the key is absent.
 */
package com.adobe.creativesdk.foundation.internal.ngl.DAO;

import com.google.gson.annotations.SerializedName;

public class TrialDetails {
    @SerializedName("in_trial_period")
    private boolean inTrialPeriod;

    public boolean getInTrialPeriod() {
        return inTrialPeriod;
    }
}
