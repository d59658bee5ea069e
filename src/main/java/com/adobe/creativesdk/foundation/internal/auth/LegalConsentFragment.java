/*
 * Shows a legal consent dialog whose layout the caller can choose, and that choice survives
 * recreation through the saved-state bundle. Pressing the button records consent in the session
 * manager. It then sends two analytics events when a workflow content id is found, dismisses the
 * dialog and notifies the listener held by weak reference. The text view's movement method lets
 * links inside it respond to taps.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.AnalyticsConstants;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent2;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEventBuilder;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsTracker;
import com.adobe.spectrum.spectrumbutton.SpectrumButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LegalConsentFragment extends androidx.fragment.app.DialogFragment
{
    /**
     * Held weakly; onContinue is called through get() with no null check, so the listener must
     * still be reachable when the button is pressed.
     */
    public WeakReference<LegalConsentListener> listenerRef;
    /**
     * -1 forces the default layout, 0 means unset and may be refilled from saved state, and any
     * other value is the layout to inflate.
     */
    public int layoutResId;

    public interface LegalConsentListener
    {
        void onContinue();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        int updatedResId;
        View view;
        if (this.layoutResId != -1) {
            // Example: a field of 0 with a saved bundle holding 5 becomes 5 and that layout is
            // inflated; a restored -1 or 0 falls back to the default below.
            if (this.layoutResId == 0 && bundle != null) {
                this.layoutResId = bundle.getInt("LEGAL_CONSENT_LAYOUT");
            }
            updatedResId = 2131624031;
            if (this.layoutResId != -1 && this.layoutResId != 0)
                updatedResId = this.layoutResId;
            view = layoutInflater.inflate(updatedResId, viewGroup, false);
        }
        else
            view = layoutInflater.inflate(2131624031, viewGroup, false);
        SpectrumButton spectrumButton = view.findViewById(2131428046);

        spectrumButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                AuthSessionManager.getInstance();
                // Consent is stored before analytics and dismissal, so it is recorded even when no
                // content id is found.
                AuthSessionManager.setLegalConsentAccepted(true);
                AnalyticsTracker.getInstance();
                AnalyticsEvent2 analyticsEvent2 = new AnalyticsEventBuilder();
                String value3 = AnalyticsEventBuilder.getWorkflowContentId(AnalyticsEventBuilder.AnalyticsWorkflow.AdobeDataPrivacyJustInTimeNoticeWorkflow);
                // Without a content id neither event is sent, but dismissal and the listener call
                // still happen.
                if(value3 != null) {
                    HashMap eventData = analyticsEvent2.data;
                    HashMap workflowKeys = AnalyticsConstants.keyMap;
                    eventData.put("event.workflow", "product-improvement");
                    eventData.put("event.subcategory", "consent");
                    eventData.put("event.subtype", "continue");
                    HashMap contentKeys = AnalyticsConstants.keyMap;
                    eventData.put("content.id", value3);
                    HashMap environmentKeys = AnalyticsConstants.keyMap;
                    eventData.put("env.com.name", "privacy");
                    analyticsEvent2.send();

                    // A fresh builder keeps the second event to the preference fields only,
                    // without the workflow fields of the first.
                    analyticsEvent2 = new AnalyticsEventBuilder();
                    HashMap preferenceData = analyticsEvent2.data;
                    preferenceData.put("event.subcategory", "preference");
                    preferenceData.put("event.subtype", "preference");
                    preferenceData.put("event.value", "optIn");
                    preferenceData.put("content.id", value3);
                    HashMap viewKeys = AnalyticsConstants.keyMap;
                    preferenceData.put("ui.view_type", "consent");
                    analyticsEvent2.send();
                }
                // dismissAllowingStateLoss lets the dialog close even after its state has been
                // saved, where dismiss would throw; the listener is notified only after this.
                LegalConsentFragment.this.dismissAllowingStateLoss();
                listenerRef.get().onContinue();
            }
        });
        ((TextView)view.findViewById(2131428047)).setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
	
    @Override
    public final void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saves the current id as is, -1 and 0 included, so onCreate and onCreateView can restore
        // it after recreation.
        bundle.putInt("LEGAL_CONSENT_LAYOUT", this.layoutResId);
    }
	
    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // On a first creation there is no bundle, and the field keeps whatever value the caller
        // set.
        if(bundle != null)
            this.layoutResId = bundle.getInt("LEGAL_CONSENT_LAYOUT");
    }
}
