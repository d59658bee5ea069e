/*
 * Hosts a legal consent fragment across the whole window and closes when the user continues,
 * forwarding that to the listener held by the session manager. onCreate resolves the
 * hide-status-bar flag and the consent layout from saved state or intent extras, then reuses or
 * adds the fragment tagged "consentDialog". The save and restore overrides carry both values
 * across recreation. Back presses are absorbed, so continuing is the only path this code gives for
 * closing the screen.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.adobe.creativesdk.foundation.internal.auth.LegalConsentFragment.LegalConsentListener;

import insets.EdgeToEdgeInsetsListener;

import java.lang.ref.WeakReference;

public class AdobeDataUsageNoticeActivity extends AppCompatActivity implements LegalConsentListener {

    /**
     * Placeholder that does nothing, so onContinue has a target until onCreate copies the session
     * manager's listener.
     */
    public LegalConsentListener consentListener = new NoOpConsentListener();
    /**
     * -1 marks the layout as not yet looked up; onCreate reads extras and saved state only while
     * it still holds -1.
     */
    public int consentLayout = -1;
    public boolean hideStatusBar = false;

    public static final int DEFAULT_CONSENT_LAYOUT = 0;

    /**
     * Enabled from the start and registered in onCreate; its empty handler swallows every back
     * press while the activity is active.
     */
    public final BackPressCallback backPressCallback = new BackPressCallback(true);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge drawing is enabled before super.onCreate, so the window is configured
        // before any content exists.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        Bundle parms = getIntent().getExtras();
        // Saved state is read before the intent, so after recreation the launching extras do not
        // replace the flag.
        if(null != savedInstanceState) {
            hideStatusBar = savedInstanceState.getBoolean("HIDE_STATUS_BAR");
        } else if(null != parms) {
            hideStatusBar = parms.getBoolean("HIDE_STATUS_BAR");
        }
        if(hideStatusBar) {
            // The window feature has to be requested before content is added, which is why this
            // runs before the fragment transaction below.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        AuthSessionManager manager = AuthSessionManager.getInstance();
        consentListener = manager.consentListener;
        final View rootView = findViewById(android.R.id.content);
        // With edge-to-edge on, inset handling for the content root is delegated to
        // EdgeToEdgeInsetsListener.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new EdgeToEdgeInsetsListener());
        if(consentLayout == -1) {
            parms = getIntent().getExtras();
            if (null != parms) {
                consentLayout = parms.getInt("LEGAL_CONSENT_LAYOUT");
            }
            // getInt returns 0 when the key is missing, so extras without a layout fall back to
            // the saved value, e.g. 0 from extras and a saved id gives the saved id.
            if(consentLayout == 0 && null != savedInstanceState) {
                consentLayout = savedInstanceState.getInt("LEGAL_CONSENT_LAYOUT");
            }
        }
        // The fragment manager restores an existing fragment after recreation; reusing it avoids
        // stacking a second copy.
        final LegalConsentFragment restored = (LegalConsentFragment) getSupportFragmentManager().findFragmentByTag("consentDialog");
        final LegalConsentFragment fragment = restored != null ? restored : new LegalConsentFragment();
        fragment.setCancelable(false);
        // The listener and layout are plain fields, so they are set again on every creation,
        // restored fragments included; the weak reference keeps the fragment from holding the
        // activity alive.
        fragment.listenerRef = new WeakReference<>(this);
        fragment.layoutResId = consentLayout;
        if (restored == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "consentDialog").commit();
        }
    }

    @Override
    public final void onBackPressed() {
        return;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Zero animations remove the transition when this screen pauses or leaves.
        overridePendingTransition(0, 0);
    }

    public static final class NoOpConsentListener implements LegalConsentListener {
        @Override
        public void onContinue() { }
    }

    @Override
    public void onContinue() {
        consentListener.onContinue();
        finish();
    }

    public static final class BackPressCallback extends OnBackPressedCallback {

        public BackPressCallback(final boolean enabled) {
            super(enabled);
        }

        @Override
        public void handleOnBackPressed() { }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        consentLayout = savedInstanceState.getInt("LEGAL_CONSENT_LAYOUT");
        hideStatusBar = savedInstanceState.getBoolean("HIDE_STATUS_BAR");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LEGAL_CONSENT_LAYOUT", consentLayout);
        outState.putBoolean("HIDE_STATUS_BAR", hideStatusBar);
    }
}
