/*
 * Loads a URL only when a browser can be opened, otherwise showing an error string, and leaves web
 * view setup empty.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import java.net.URL;

public class AuthWebViewClient extends AuthWebViewFragment {

    @Override
    public final void loadUrl(URL url) {
        if (!WebViewHelpersKt.canOpenBrowser()) {
            showError(getString(2131951836));
        } else {
            super.loadUrl(url);
        }
    }

    @Override
    public final void setupWebView() {

    }
}
