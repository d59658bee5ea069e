/*
 * Handles requests from the terms-of-use web view to open a new window. A request made without a
 * user gesture first hands its hit-test extra to a background task.
 * WebViewHelpersKt.handleCreateWindow then decides; when it declines, the fragment shows the
 * no-service message and error view and the request is refused.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.common.AppExecutors;
import com.adobe.firefly.R;
import tasks.BackgroundTask;

/**
 * Chrome client for the terms of use page; handles pages that ask to open a new window.
 */
public final class AuthWebChromeClient extends WebChromeClient
{
    public final AdobeAuthContinuableEventActivity.TouFragment host;

    public AuthWebChromeClient(AdobeAuthContinuableEventActivity.TouFragment fragment)
    {
        this.host = fragment;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        // Only requests without a user gesture are passed on; the extra may be null when the hit
        // test found no URL.
        if (!isUserGesture)
        {
            String extra = view.getHitTestResult().getExtra();
            AppExecutors.backgroundExecutor.execute(new BackgroundTask(3, extra));
        }

        AdobeAuthContinuableEventActivity.TouFragment fragment = this.host;

        // Returning false tells WebView no window was created, so resultMsg goes unused.
        if (!WebViewHelpersKt.handleCreateWindow(view, fragment.container, resultMsg))
        {
            String message = fragment.getString(R.string.adobe_csdk_auth_noservice_message);

            if (message != null)
            {
                fragment.statusFragment.setMessage(message);
            }

            fragment.errorView.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }
}
