/*
 * Shows a terms-of-use page from a jump URL in a retained fragment's web view and turns the
 * outcome into an activity result. onCreate reads JUMP_URL, attaches or reuses TouFragment under
 * fragmentTag, and schedules a repeating timer whose task runs AuthFinishRunnable on a separate
 * thread. The fragment loads the URL whenever the network is online, reacts to network-change
 * notifications, and on any auth error shows a message and calls finishWithAuthError. Closing or
 * backing out goes through onTouClosed, which sets RESULT_ERROR and may run an SSO check before
 * finishing.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;
import com.adobe.firefly.R;
import com.adobe.spectrum.spectrumcircleloader.SpectrumCircleLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import errors.AuthError;
import errors.AuthErrorCode;
import app.network2.ConnectivityMonitor;
import errorview.AccountDeletionErrorFragment;
import network.NetworkReachability;
import notification.AuthNotificationCenter;
import notification.AuthNotificationEvent;
import notification.AuthNotificationType;
import ui.BaseActivity;

/**
 * AdobeAuthContinuableEventActivity is the Activity shown to the user when the auth service raises a
 * continuable (terms of use) event that requires user attention.
 */
public class AdobeAuthContinuableEventActivity extends BaseActivity {

    /**
     * Has the same value as Activity.RESULT_CANCELED, so the result code alone cannot tell an
     * error from a cancel; the error detail travels in the intent extras.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int RESULT_ERROR = 0;


    /**
     * Created and scheduled on sessionTimer in onCreate; stays null if onCreate finished early.
     */
    public SessionRefreshTask refreshTask = null;
    /**
     * Cancelled in onDestroy, which stops any further runs of refreshTask.
     */
    public Timer sessionTimer;
    public TouFragment touFragment;
    /**
     * Set from the JUMP_URL extra; onCreate finishes the activity before going further when it is
     * missing.
     */
    public String jumpUrl = null;
    /**
     * Lets a recreated activity find the retained fragment rather than add a second one.
     */
    public final String fragmentTag = "Continuablefragment";
    /**
     * Last thread started by SessionRefreshTask; checked so that at most one AuthFinishRunnable
     * thread runs at a time.
     */
    public Thread refreshThread;

    /**
     * Marks the result as RESULT_ERROR before any branch, so every way out of here reports an
     * error code unless finishWithAuthError later replaces the intent. It logs the close and posts
     * the closed notification before deciding how to finish.
     */
    public final void onTouClosed() {
        setResult(RESULT_ERROR);
        touFragment.logTouEvent("TOU closed", "Close/back has been clicked by the user.");
        AuthNotificationEvent event = new AuthNotificationEvent(AuthNotificationType.AdobeNotificationContinualActivityClosed, null);
        AuthNotificationCenter.getInstance().postNotification(event);

        if (AuthSessionManager.isAuthenticated()) {
            finish();
        } else if (DeviceTokenHelper.isSsoAvailable(this)) {
            // The SSO request runs asynchronously; the activity stays open until its callback
            // calls finish or finishWithAuthError.
            DeviceTokenHelper.getInstance().new SsoRequest(this,
                    new DeviceTokenHelper.SsoCallback() {
                        @Override
                        public void onResult(DeviceTokenHelper.SsoResult ssoResult) {
                            // A null result, a result with an error, or an account that passes
                            // isAccountValid all end with a plain finish; only an error-free
                            // result whose account fails the check reports the canceled-during-SSO
                            // error.
                            if (ssoResult == null || ssoResult.error != null || DeviceTokenHelper.isAccountValid(ssoResult.account)) {
                                finish();
                            } else {
                                AuthError error = new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CONTINUABLE_EVENT_CANCELED_DURING_SSO, null);
                                finishWithAuthError(error);
                            }
                        }
                    }).execute();
        } else {
            finish();
        }
    }

    /**
     * Builds the result intent from the error: its code value, plus the error_description detail
     * when present. Like onTouClosed, it relies on touFragment being set, which onCreate does
     * before the fragment can report errors.
     */
    public final void finishWithAuthError(AuthError error) {
        Intent intent = new Intent();

        if (error.errorCode != null) {
            intent.putExtra("AdobeAuthErrorCode", error.errorCode.getValue());
            if (error.details != null && error.details.containsKey("error_description")){
                intent.putExtra("AdobeAuthErrorCodeDescription", (String)error.details.get("error_description"));
            }
        } else {
            // An error without a code still gets the fixed code 30, so the AdobeAuthErrorCode
            // extra is always present.
            intent.putExtra("AdobeAuthErrorCode", 30);
        }
        setResult(RESULT_ERROR, intent);
        touFragment.logTouEvent("TOU Error", "ToU Exception occurred : " + error);
        finish();
    }

    /**
     * Runs on the Timer's own background thread, not the UI thread.
     */
    public final class SessionRefreshTask extends TimerTask {
        @Override
        public void run() {
            // If the previous refresh thread is still alive this tick is skipped, so a slow
            // refresh never overlaps with the next one.
            if (refreshThread == null || !refreshThread.isAlive()) {
                refreshThread = new Thread(new AuthFinishRunnable(AdobeAuthContinuableEventActivity.this));
                refreshThread.start();
            }
        }
    }


    /**
     * Back closes the page unless the web view is shown, no error view is showing and the page has
     * history; only then does back navigate inside the web view.
     */
    @Override
    public final void onBackPressed() {
        if (touFragment.webView == null || touFragment.webView.getVisibility() != View.VISIBLE || touFragment.errorView.getVisibility() == View.VISIBLE || !touFragment.webView.canGoBack()) {
            onTouClosed();
        } else {
            if (touFragment.webView != null) {
                touFragment.webView.goBack();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window input mode and edge-to-edge are set before super.onCreate so they apply before
        // any content view is attached.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras and a missing JUMP_URL both finish with error code 31.
        if (extras != null) {

            // Read the jump URL; if it is missing, finish this activity with an error.
            if (extras.getString("JUMP_URL") != null) {
                jumpUrl = extras.getString("JUMP_URL");
            } else {
                Intent intent = new Intent();
                intent.putExtra("AdobeAuthErrorCode", 31);
                setResult(RESULT_ERROR, intent);
                this.finish();
                return;
            }
            // cancel the login timeout timer: the sign-in page's, if that page is open
            AdobeAuthSignInActivity signIn = AuthSessionManager.getInstance().signInTask.activity;
            // Only acts when the sign-in activity exists and its sessionTimer field holds an
            // AuthWebViewFragment with a web view client; otherwise nothing is cleared.
            if (signIn != null && signIn.sessionTimer instanceof AuthWebViewFragment
                    && ((AuthWebViewFragment) signIn.sessionTimer).webViewClient != null) {
                ((AuthWebViewFragment) signIn.sessionTimer).webViewClient.clearPendingLoad();
            }

            setContentView(R.layout.fragment_tou);
            initViews();
            initListeners();

            View content = findViewById(android.R.id.content);
            if (content != null) {
                View close = content.findViewById(2131427445);
                if (close != null) {
                    close.setOnClickListener(new RetryClickListener(0, this));
                }
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // After a configuration change the retained fragment is found by tag and reused,
            // keeping its web view and loaded page.
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment == null) {
                TouFragment touFragment = new TouFragment();
                Bundle bundle = new Bundle();
                bundle.putString("JUMP_URL", jumpUrl);
                touFragment.setArguments(bundle);
                this.touFragment = touFragment;
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(R.id.frame_layout, touFragment, fragmentTag);
                ft.commit();
            } else {
                this.touFragment = (TouFragment) fragment;
            }

            refreshTask = new SessionRefreshTask();
            sessionTimer = new java.util.Timer();
            // First run after 15 * 60 * 1000 = 900000 ms, that is fifteen minutes, then again
            // every fifteen minutes until onDestroy cancels the timer.
            sessionTimer.scheduleAtFixedRate(refreshTask, 15 * 60 * 1000, 15 * 60 * 1000);

        } else {
            Intent intent = new Intent();
            intent.putExtra("AdobeAuthErrorCode", 31);
            setResult(RESULT_ERROR, intent);
            this.finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        // Drops the reference only; a refresh thread that is already running is not interrupted.
        refreshThread = null;
    }

    /**
     * Holds the web view, loader and status view for the terms-of-use page. Because the instance
     * is retained, webView, webViewClient and urlLoaded outlive the activity's views and are
     * reattached in onViewCreated.
     */
    public static class TouFragment extends Fragment {
        public String jumpUrl;
        public ViewGroup container;
        public WebView webView;
        public AuthWebViewClient3 webViewClient;
        /**
         * Created in onResume and removed in onPause, so network notifications are only handled
         * while resumed.
         */
        public NetworkStatusObserver networkObserver = null;
        /**
         * Guards loadJumpUrl so the URL is loaded once; showNoNetwork and showAuthError reset it
         * so a later load can retry.
         */
        public boolean urlLoaded = false;
        public boolean hasError;
        /** The page redirected with a code or tokens: the web view stays hidden. */
        public boolean tokenReceived;
        public boolean networkAvailable = true;
        /**
         * Acquired in onViewCreated and cleared in onDestroyView; onResume and showAuthError call
         * it without a null check, so they rely on that order.
         */
        public NetworkReachability networkStatus = null;
        public AccountDeletionErrorFragment statusFragment;
        public SpectrumCircleLoader loader;
        /**
         * The container of the status fragment; onBackPressed treats it being visible as a reason
         * to close on back.
         */
        public View errorView;
        public Boolean isTallestTop = false;

        /**
         * Logs a terms-of-use analytics event.
         */
        public void logTouEvent(String event, String description) {
            AnalyticsEvent analyticsEvent = new AnalyticsEvent("app.login");
            analyticsEvent.addParam("event.subtype", "tou");
            analyticsEvent.setAction(event);
            analyticsEvent.setLabel(description);
            analyticsEvent.send();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Expects the JUMP_URL argument set by the activity when it creates this fragment.
            jumpUrl = (String) getArguments().get("JUMP_URL");
            // Keeps this instance across configuration changes so the loaded web view is not
            // rebuilt.
            this.setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 final ViewGroup container, Bundle savedInstanceState) {
            View token_view = inflater.inflate(R.layout.fragment_role_retrieval, container, false);
            return token_view;
        }

        @Override
        public void onStop() {
            if (webView != null) webView.stopLoading();
            super.onStop();
        }

        @Override
        public void onDestroyView() {
            // The web view is detached from the old container and its client cleared so the
            // retained view can be added to the next view hierarchy without a parent.
            networkStatus = null;
            if (webView != null) {
                container.removeView(webView);
                webView.setWebViewClient(null);
            }
            super.onDestroyView();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {

        }

        @Override
        public void onResume() {
            super.onResume();
            // A fresh observer is registered on every resume; onPause removes it, so they stay
            // paired.
            networkObserver = new NetworkStatusObserver();
            AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeNetworkStatusChangeNotification, networkObserver);
            networkStatus.startMonitoring(getActivity());
            // When online, loadJumpUrl loads only if urlLoaded is false, so resuming an
            // already-loaded page does not reload it.
            if (networkStatus.isOnline()) {
                networkAvailable = true;
                loadJumpUrl();
            } else {
                showNoNetwork();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Unregisters the observer so a paused fragment no longer reacts to network changes.
            ConnectivityMonitor.Companion.release();
            AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeNetworkStatusChangeNotification, networkObserver);
            networkObserver = null;
        }


        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            container = view.findViewById(R.id.webview);
            FragmentManager fragmentManager = getChildFragmentManager();
            // A retained web view from before recreation is put into the new container and given
            // back its client.
            if (webView != null) {
                container.addView(webView);
                webView.setWebViewClient(webViewClient);
            }

            this.statusFragment = new AccountDeletionErrorFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.status_fragment, this.statusFragment);
            ft.commit();

            this.loader = (SpectrumCircleLoader) view.findViewById(R.id.defaultLoader);
            this.loader.setIndeterminate(true);
            this.errorView = view.findViewById(R.id.status_fragment);
            // Must come before onResume, which starts monitoring on this object.
            this.networkStatus = ConnectivityMonitor.Companion.acquire();
        }

        /**
         * Clears the error state, then either creates the web view once and loads the jump URL,
         * or, when the network is marked unavailable, goes through showAuthError, which ends the
         * activity.
         */
        public final void loadJumpUrl() {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setVisibility(View.GONE);
            this.hasError = false;
            if (!this.networkAvailable) {
                showAuthError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CONTINUABLE_UNKOWN_ERROR, null));
                return;
            }

            // The web view and its client are built only once per fragment instance; later calls
            // reuse them.
            if (webView == null) {
                Activity activity = getActivity();
                webView = new WebView(activity);
                webView.setClipChildren(false);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                webView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                webView.setWebChromeClient(new AuthWebChromeClient(this));

                WebViewHelpersKt.applyForceDark(webView);
                WebSettings settings = webView.getSettings();
                settings.setSupportMultipleWindows(true);
                settings.setLoadWithOverviewMode(true);
                settings.setJavaScriptEnabled(true);
                container.addView(webView);
                webViewClient = new AuthWebViewClient3();
                webViewClient.setAuthWebViewAware(this);
                webView.setWebViewClient(webViewClient);
            }
            // Example: going offline runs showNoNetwork, which sets urlLoaded to false; the next
            // online notification calls this method and the URL is loaded again.
            if (!urlLoaded) {
                urlLoaded = true;
                // Hidden before loading; while hidden, onBackPressed closes the page rather than
                // navigating back.
                webView.setVisibility(View.GONE);
                URL url = null;
                try {
                    url = new URL(jumpUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                webView.loadUrl(url.toString());
                logTouEvent("TOU url", "Jump url is loaded in the webview.");
            }
        }

        /**
         * Reacts only to network-status-change events: offline shows the no-network message,
         * online marks the network available and retries the load.
         */
        public final class NetworkStatusObserver implements Observer {

            @Override
            public void update(Observable observable, Object data) {
                AuthNotificationEvent notificationEvent = (AuthNotificationEvent) data;
                if (notificationEvent.type == AuthNotificationType.AdobeNetworkStatusChangeNotification) {
                    if (!networkStatus.isOnline()) {
                        showNoNetwork();
                    } else {
                        networkAvailable = true;
                        loadJumpUrl();
                    }
                }
            }
        }

        /**
         * Resets urlLoaded and networkAvailable so the next online event reloads, then shows the
         * no-network message in the status view.
         */
        public final void showNoNetwork() {
            urlLoaded = false;
            networkAvailable = false;
            String message = getString(R.string.ADOBE_CTA_AUTH_NO_NETWORK);
            if (message != null) {
                this.statusFragment.setMessage(message);
            }
            this.errorView.setVisibility(View.VISIBLE);
        }

        /**
         * Does nothing once the fragment is detached. Otherwise it hides the web view, shows the
         * no-network or general error message, and then asks the activity to finish with this
         * error, so every auth error reported here closes the page.
         */
        public final void showAuthError(@NonNull AuthError authError) {
            if (!isAdded()) {
                return;
            }
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            hasError = true;
            urlLoaded = false;

            if (!networkStatus.isOnline()) {
                showNoNetwork();
            } else {
                String message = getString(R.string.ADOBE_CTA_AUTH_ERROR_MESSAGE);
                if (message != null) {
                    this.statusFragment.setMessage(message);
                }
                this.errorView.setVisibility(View.VISIBLE);
            }
            Activity activity = getActivity();
            if (activity instanceof AdobeAuthContinuableEventActivity) {
                ((AdobeAuthContinuableEventActivity) activity).finishWithAuthError(authError);
            }
        }
    }
}
