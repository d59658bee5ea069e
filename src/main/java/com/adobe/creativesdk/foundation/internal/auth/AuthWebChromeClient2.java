/*
 * Handles window-open requests from the auth WebView by handing them to a helper that uses the
 * host fragment's container. On failure it shows a string resource through the host.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.common.AppExecutors;
import tasks.BackgroundTask;

public final class AuthWebChromeClient2 extends WebChromeClient {
    public final AuthWebViewFragment host;

    public AuthWebChromeClient2(AuthWebViewFragment host) {
        this.host = host;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Not user initiated: pass the hit-test target on to a background task.
        if (!isUserGesture) {
            // The extra is the URL or data under the last hit test; it is queued only for windows
            // opened without a user gesture.
            String newLocation = view.getHitTestResult().getExtra();
            AppExecutors.backgroundExecutor.execute(new BackgroundTask(3, newLocation));
        }

        // On false the host shows a message and the window request is refused.
        boolean result = WebViewHelpersKt.handleCreateWindow(view, host.webContainer, resultMsg);
        if (!result) {
            host.showMessage(host.getString(2131951836));
            return false;
        }
        return true;
    }
}
