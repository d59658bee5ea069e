package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Observer;

import androidx.fragment.app.FragmentActivity;

import com.adobe.firefly.R;

import errors.AuthError;
import errors.AuthErrorCode;
import notification.AuthNotificationCenter;
import notification.AuthNotificationType;

/**
 * Hosts the sign-in page for the flow in the FLOW_TYPE extra: the IMS pages in a web view
 * (AuthWebViewFragment), the provider pages (flows 4 to 8) in the browser (BrowserAuthActivity),
 * whose redirect to the app's redirect URI comes back to this activity. It finishes,
 * with RESULT_OK, when the login-finish notification comes after a sign-in, and with
 * RESULT_CANCELED when the sign-in fails or the user leaves.
 */
public class AdobeAuthSignInActivity extends FragmentActivity {
    public static final String FLOW_TYPE = "FLOW_TYPE";
    public static boolean isRunning;

    /** The sign-in page fragment, which the sign-in task restarts after a failed device-token sign-in. */
    public BaseSignInFragment sessionTimer;
    /** A redirect from the browser, handed to the page's redirect handler once the screen shows. */
    private Uri pendingRedirect;
    private LoginFinishObserver finishObserver;
    /** The sign-in page did not start loading in time: the page's load error is shown. */
    private final Observer timeoutObserver = (observable, event) -> sessionTimer.showError(AuthResponseParser.getDefaultErrorMessage());
    private boolean signInFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.adobe_ims_container);
        setContentView(container);

        sessionTimer = (BaseSignInFragment) getSupportFragmentManager().findFragmentByTag("SignIn");
        if (sessionTimer == null) {
            int flowType = getIntent().getIntExtra(FLOW_TYPE, 1);
            sessionTimer = flowType >= 4 && flowType <= 8 ? new BrowserAuthActivity() : new AuthWebViewFragment();
            Bundle arguments = new Bundle();
            arguments.putInt(FLOW_TYPE, flowType);
            sessionTimer.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.adobe_ims_container, sessionTimer, "SignIn").commit();
        }

        AuthSignInTask task = AuthSessionManager.getInstance().signInTask;
        task.activity = this;
        finishObserver = new LoginFinishObserver(this);
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLoginFinishActivityNotification, finishObserver);
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLoginTimeoutNotification, timeoutObserver);
        // A device sign-in that failed while no screen was open goes on here.
        if (task.initialized) {
            task.initialized = false;
            task.onResult(task.pendingResult);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pendingRedirect = intent.getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRedirect == null) {
            pendingRedirect = getIntent().getData();
            getIntent().setData(null);
        }
        if (pendingRedirect != null) {
            sessionTimer.resultHolder.handleRedirectUrl(pendingRedirect.toString(), sessionTimer);
            pendingRedirect = null;
        }
    }

    @Override
    public void finish() {
        if (!signInFailed && AuthSessionManager.isAuthenticated()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (sessionTimer.shouldInterceptBack()) {
            sessionTimer.onReset();
        } else {
            onSignInError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED, null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLoginFinishActivityNotification, finishObserver);
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLoginTimeoutNotification, timeoutObserver);
        AuthSignInTask task = AuthSessionManager.getInstance().signInTask;
        if (task.activity == this) {
            task.activity = null;
        }
    }

    /** Reports the error to the login observers and closes the screen. */
    public void onSignInError(AuthError error) {
        signInFailed = true;
        setResult(RESULT_CANCELED);
        postSignInError(error);
    }

    public static void postSignInError(AuthError error) {
        AuthSessionManager.notifyLoginError(AuthSessionManager.getInstance(), true, error);
    }
}
