/*
 * Watches the terms-of-use page in a TouFragment for the redirect that finishes it. Load errors
 * become a continuable AuthError shown by the fragment, and a finished page is revealed only while
 * no error or token has been seen. A valid redirect with a code query parameter logs in with that
 * code through ContinuableAuthCallback; one whose URL contains device_token or access_token starts
 * a refresh thread running AuthFinishRunnable. Either way tokenReceived is set, the loader shown,
 * the page hidden and the navigation consumed. setAuthWebViewAware must be called before loading,
 * since every callback uses host.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import errors.AuthError;
import errors.AuthErrorCode;
import app.storage.RedirectUrlValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Web view client for the terms of use page; watches for the redirect that carries the auth code or the tokens.
 */
public final class AuthWebViewClient3 extends WebViewClient
{
    public AdobeAuthContinuableEventActivity.TouFragment host;

    public final void setAuthWebViewAware(AdobeAuthContinuableEventActivity.TouFragment fragment)
    {
        this.host = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        AdobeAuthContinuableEventActivity.TouFragment fragment = host;

        // Skipped once an error or token is seen, so a later page finish cannot hide the loader or
        // the error view.
        if (!fragment.hasError && !fragment.tokenReceived)
        {
            fragment.webView.setVisibility(View.VISIBLE);
            fragment.loader.setVisibility(View.GONE);
            fragment.errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // The failing URL and WebView error code are folded into error_description.
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("error_description", "Error occcured in loading URL : " + failingUrl + " : IMS ErrorCode : " + errorCode);
        AuthError err = new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CONTINUABLE_UNKOWN_ERROR, (HashMap) errorMap);
        this.host.showAuthError(err);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        String url = request.getUrl().toString();

        // URLs that fail the redirect check fall through to false and load normally.
        if (RedirectUrlValidator.isValidRedirectUrl(url))
        {
            Uri uri = Uri.parse(url);
            // A code takes precedence over any token in the same URL.
            String code = uri.getQueryParameter("code");

            if (code != null)
            {
                this.host.logTouEvent("AuthCode", "Valid authorization code received after TOU acceptance.");
                // Set before the view changes so onPageFinished stops revealing the page.
                this.host.tokenReceived = true;

                View progressView = this.host.loader;
                if (progressView != null)
                {
                    progressView.setVisibility(View.VISIBLE);
                }

                View webViewContainer = this.host.container;
                if (webViewContainer != null)
                {
                    webViewContainer.setVisibility(View.GONE);
                }

                this.host.errorView.setVisibility(View.GONE);

                // Login starts only when the fragment is attached to an
                // AdobeAuthContinuableEventActivity; otherwise the URL is still consumed and the
                // loader stays up.
                FragmentActivity activity = this.host.getActivity();

                if (activity instanceof AdobeAuthContinuableEventActivity)
                {
                    AdobeAuthContinuableEventActivity finalActivity = (AdobeAuthContinuableEventActivity)activity;

                    AdobeAuthIdentityManagementService.getSharedInstance().loginWithAuthCode(code, new ContinuableAuthCallback(finalActivity));
                }

                return true;
            }

            // Plain substring test on the whole URL, e.g. a redirect ending in #access_token=...
            // matches.
            if(url.contains("device_token") || url.contains("access_token"))
            {
                this.host.logTouEvent("Token", "Valid access/device token received after TOU acceptance.");
                this.host.tokenReceived = true;

                View progressView = this.host.loader;
                if (progressView != null)
                {
                    progressView.setVisibility(View.VISIBLE);
                }

                View webViewContainer = this.host.container;
                if (webViewContainer != null)
                {
                    webViewContainer.setVisibility(View.GONE);
                }

                this.host.errorView.setVisibility(View.GONE);

                if (this.host.getActivity() instanceof AdobeAuthContinuableEventActivity)
                {
                    AdobeAuthContinuableEventActivity continuableEventActivity = ((AdobeAuthContinuableEventActivity)this.host.getActivity());

                    // A new refresh thread starts only when none is alive, so repeated token
                    // redirects do not run two refreshes at once.
                    if (continuableEventActivity.refreshThread == null || !continuableEventActivity.refreshThread.isAlive())
                    {
                        continuableEventActivity.refreshThread = new Thread(new AuthFinishRunnable(continuableEventActivity));
                        continuableEventActivity.refreshThread.start();
                    }
                }

                return true;
            }
        }

        // False lets the web view load the URL itself.
        return false;
    }
}
