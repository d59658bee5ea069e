/*
 * Sign-in screen that hosts a WebView in a container view and runs the sign-in page through it,
 * using state flags kept by BaseSignInFragment. onViewCreated re-adds an existing WebView or
 * creates one, then installs the error fragment, loader and connectivity monitor.
 * verifyDeviceState starts each attempt: it hands the URL and a timeout to the web view client,
 * then posts a form body or loads the URL. The WebView is hidden while the loader, an error or the
 * sign-in button path takes over, and onDestroyView detaches and destroys it, reporting any
 * failure as an analytics event.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;
import app.analytics.AnalyticsEventType;
import errors.AuthErrorCode;
import com.adobe.spectrum.spectrumcircleloader.SpectrumCircleLoader;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network2.ConnectivityMonitor;
import errorview.AccountDeletionErrorFragment;

import java.net.URL;

public class AuthWebViewFragment extends BaseSignInFragment {

    /**
     * Null before createWebView and after onDestroyView; showLoader and loadUrl require it to be
     * non-null, while other methods check it first.
     */
    public WebView webView;
    /**
     * Parent that onViewCreated and createWebView add the WebView to, and onDestroyView removes it
     * from.
     */
    public ViewGroup webContainer;
    /**
     * Created in setupWebView with resultHolder as its callback; verifyDeviceState stores the
     * pending URL and timeout on it.
     */
    public AuthWebViewClient2 webViewClient;
    /** A page asked for HTTP authentication, and the user answered the dialog. */
    public boolean httpAuthRequested;
    public boolean httpAuthHandled;

    @Override
    public final void onPause() {
        // Halts any page load so the web view does not keep loading while the fragment is paused.
        if (this.webView != null) {
            this.webView.stopLoading();
        }

        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        // Drops the connectivity monitor acquired at the end of onViewCreated.
        super.connectivity = null;

        String webViewDestroyError = null;
        try {
            // The WebView is detached and its client cleared before destroy. inProgress is reset,
            // so a later verifyDeviceState is not blocked by this attempt.
            if (this.webView != null) {
                this.webContainer.removeView(this.webView);
                this.webView.setWebViewClient(null);
                this.webView.destroy();
                this.webView = null;
                super.inProgress = false;
            }
        } catch (IllegalArgumentException e) {
            // The message is the exception-kind prefix plus the exception message, or the prefix
            // alone when the message is null.
            webViewDestroyError = "WebViewDestroyIllegalArgumentException"+(e.getMessage() != null ? e.getMessage() : "");
        } catch (Exception e) {
            webViewDestroyError = "WebViewDestroyException"+(e.getMessage() != null ? e.getMessage() : "");
        }

        // Only a failed teardown sends an event, tagged with the web view error code and the
        // message built above.
        if (!TextUtils.isEmpty(webViewDestroyError)) {
            AnalyticsEventType eventType = AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR;
            AnalyticsEvent event = new AnalyticsEvent("app.login");
            event.setError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW, webViewDestroyError);
            event.send();
        }

        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.webContainer = (ViewGroup)view.findViewById(2131427425);
        FragmentManager fm = getChildFragmentManager();
        // A WebView still held from before is put into the new container and given back its
        // client.
        if (this.webView != null) {
            this.webContainer.addView(this.webView);
            this.webView.setWebViewClient(this.webViewClient);
        }

        // When checkRequired is set, no WebView is built here; verifyDeviceState builds it later
        // through createWebView.
        if (!super.checkRequired) {
            this.createWebView();
        }

        // The error fragment goes into the same view that becomes errorContainer below.
        super.messageFragment = new AccountDeletionErrorFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(2131427423, super.messageFragment, null);
        ft.commit();
        super.loader = (SpectrumCircleLoader)view.findViewById(2131427422);
        super.loader.setIndeterminate(true);
        super.errorContainer = view.findViewById(2131427423);
        super.connectivity = ConnectivityMonitor.Companion.acquire();
    }

    @Override
    public final void onReset() {
        if (this.webView != null) {
            this.webView.goBack();
        }

    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public final void createWebView() {
        // Does nothing if a WebView already exists or the fragment has no context, so the calls
        // from onViewCreated and verifyDeviceState create at most one.
        if (this.webView == null && this.getContext() != null) {
            this.webView = new WebView(this.getContext());
            this.webView.setClipChildren(false);
            this.webView.setLayerType(2, null);
            // -1 for both sizes is ViewGroup.LayoutParams.MATCH_PARENT, so the WebView fills the
            // container.
            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(-1, -1);
            this.webView.setLayoutParams(params);
            WebSettings settings = this.webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings = this.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            this.webContainer.addView(this.webView);
            // Must come after the WebView exists, since setupWebView reads its settings and
            // installs both clients.
            this.setupWebView();
        }
    }

    /** The web view exists and the fragment is attached. */
    public final boolean isViewReady() {
        return this.webView != null && this.isAdded();
    }

    @Override
    public final void onSignInClicked() {
        if (this.isViewReady()) {
            // If the view is not ready, the click is ignored entirely, and the base class is never
            // called.
            this.webView.setVisibility(View.GONE);
            super.onSignInClicked();
        }
    }

    @Override
    public final void showError(String errorMessage) {
        if (this.isViewReady()) {
            this.webView.setVisibility(View.GONE);
            super.showError(errorMessage);
        }
    }

    @Override
    public final boolean verifyDeviceState() {
        // Every path through this override returns false, including the one that starts sign-in.
        if (!super.verifyDeviceState()) {
            return false;
        } else {
            this.createWebView();
            // A running attempt blocks a restart unless it was interrupted offline without a
            // cancel. For example, inProgress true, wasOffline true and wasCancelled false gives
            // (false or false) and true, which is false, so it restarts. With wasOffline false,
            // the condition is true and the method returns false.
            if ((!super.wasOffline || super.wasCancelled) && super.inProgress) {
                return false;
            } else {
                // Marks the attempt as started and clears both interruption flags, so a second
                // call blocks while this one runs.
                super.inProgress = true;
                super.wasOffline = false;
                super.wasCancelled = false;
                this.webView.setVisibility(View.GONE);
                URL url = this.buildSignInUrl();
                if (getArguments() != null && this.webViewClient != null) {
                    AuthWebViewClient2 client = this.webViewClient;
                    // A LOGIN_TIMEOUT below 3000 ms becomes 15000 ms; this includes the 0 getLong
                    // returns when the key is missing. For example, 2000 gives 15000, and 20000
                    // stays 20000.
                    long timeout = getArguments().getLong("LOGIN_TIMEOUT");
                    client.pendingUrl = url.toString();
                    client.timeoutMillis = timeout < 3000L ? 15000L : timeout;
                }

                // Sign-in with an identity provider token: the parameters are posted to the sign-in URL
                if (super.flowType == 3) {
                    AdobeAuthIdentityManagementService sdk = AdobeAuthIdentityManagementService.getSharedInstance();
                    String scope = AdobeAuthIdentityManagementService.urlEncode(sdk.getScope());
                    String idpToken = AdobeAuthIdentityManagementService.urlEncode(sdk.idpToken);
                    String providerId = AdobeAuthIdentityManagementService.urlEncode(sdk.providerId);
                    String redirectUri = AdobeAuthIdentityManagementService.urlEncode("signin://complete");
                    // Form body of redirect URI, scope, flow, client ID, provider, token, client
                    // version and locale; urlEncode is applied to each value except the client ID
                    // and the locale.
                    StringBuffer sb = new StringBuffer();
                    sb.append("redirect_uri=");
                    sb.append(redirectUri);
                    sb.append("&scope=");
                    sb.append(scope);
                    sb.append("&idp_flow=");
                    sb.append("social.native");
                    sb.append("&client_id=");
                    sb.append(sdk.getClientId());
                    sb.append("&provider_id=");
                    sb.append(providerId);
                    sb.append("&idp_token=");
                    sb.append(idpToken);
                    sb.append("&client_version=");
                    String timestamp = AdobeAuthIdentityManagementService.urlEncode("null_null");
                    sb.append(timestamp);
                    sb.append("&locale=");
                    sb.append(AdobeAuthIdentityManagementService.getLocale());
                    String payload = sb.toString();
                    // For any grant type other than authorization, the whole body goes through
                    // encodePayload before signing.
                    if (sdk.grantType != IMSGrantType.AdobeAuthIMSGrantTypeAuthorization) {
                        payload = sdk.encodePayload(payload);
                    }

                    String hmac = sdk.signPayload(payload);
                    if (hmac == null) {
                        hmac = "";
                    }

                    // The bytes posted are whatever signPayload returned, or an empty body when it
                    // returned null.
                    byte[] payloadBytes = hmac.getBytes();
                    this.webView.postUrl(url.toString(), payloadBytes);
                } else if (!super.resultHolder.inProgress) {
                    this.loadUrl(url);
                }

                return false;
            }
        }
    }

    @Override
    public final boolean shouldInterceptBack() {
        // Back goes to the WebView only when it is shown, the error container is not, and it has
        // history; visibility 0 is View.VISIBLE.
        return this.webView != null && this.webView.getVisibility() == 0 && this.errorContainer.getVisibility() != 0 && this.webView.canGoBack();
    }

    @Override
    public final void showLoader() {
        super.showLoader();
        this.webView.setVisibility(View.GONE);
    }

    /**
     * Not final, so subclasses can change how the sign-in URL is loaded.
     */
    public void loadUrl(URL url) {
        this.webView.loadUrl(url.toString());
    }

    public void setupWebView() {
        WebSettings settings = this.webView.getSettings();
        // With multiple windows on, pages that open new windows go to AuthWebChromeClient2 instead
        // of replacing the current page.
        settings.setSupportMultipleWindows(true);
        this.webView.setWebChromeClient(new AuthWebChromeClient2(this));
        WebViewHelpersKt.applyForceDark(this.webView);
        this.webViewClient = new AuthWebViewClient2(this);
        // The same resultHolder object whose inProgress flag verifyDeviceState checks before
        // loading a URL.
        this.webViewClient.callback = super.resultHolder;
        this.webView.setWebViewClient(this.webViewClient);
    }
}
