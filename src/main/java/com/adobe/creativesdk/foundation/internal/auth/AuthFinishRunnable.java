package com.adobe.creativesdk.foundation.internal.auth;

import android.app.Activity;

import app.auth.social.IdentityManager;

public final class AuthFinishRunnable implements Runnable
{
    public final AdobeAuthContinuableEventActivity activity;

    public AuthFinishRunnable(AdobeAuthContinuableEventActivity _activity)
    {
        this.activity = _activity;
    }

    @Override
    public final void run()
    {
        // Runs on the refresh thread, off the UI thread, since the refresh waits for IMS. Only a
        // successful refresh finishes the activity, and it does so on the UI thread with RESULT_OK.
        // On false the activity stays open.
        if (IdentityManager.getInstance().authSession.refreshAccount(null))
        {
            Runnable runnable = new Runnable()
            {
                @Override
                public final void run()
                {
                    AuthFinishRunnable finisher = AuthFinishRunnable.this;
                    Activity activity = finisher.activity;

                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            };

            activity.runOnUiThread(runnable);
        }
    }
}
