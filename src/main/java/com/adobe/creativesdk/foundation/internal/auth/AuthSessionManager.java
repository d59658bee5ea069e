package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;
import android.content.Intent;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import app.auth.HttpRequestMethod;
import app.auth.HttpResponse;
import app.auth.HttpResponseListener;
import app.auth.social.DeviceTokenListener;
import app.context.AppContextHolder;
import app.errors.NetworkError;
import authmanager.AuthRequest;
import authsession.AuthSessionLauncher;
import errors.AuthError;
import notification.AuthNotificationCenter;
import notification.AuthNotificationEvent;
import notification.AuthNotificationType;

/**
 * The user's IMS session: signs in through the sign-in screen, refreshes and signs out, and posts
 * the login and logout notifications that the app's observers follow.
 */
public final class AuthSessionManager {
    private static final AuthSessionManager sharedInstance = new AuthSessionManager();

    public final AuthSignInTask signInTask = new AuthSignInTask();
    public final AtomicBoolean authInProgress = new AtomicBoolean(false);
    public boolean userInteractionRequired;
    /** Sign-in page options: only type-2 accounts, the data centre, and the user to prefill. */
    public boolean t2Only;
    public int dataCenter;
    public String puser;
    /** The social providers the UME sheet may offer; null leaves the choice to the page. */
    public java.util.List<CharSequence> allowedSocialProviders;
    public int loginState;
    /** The request of the sign-in screen that is open, if any. */
    public AuthRequest pendingLoginRequest;
    /** A social sign-in: anonymous session, the request, its provider's name and its callback. */
    public boolean anonymousLogin;
    public AuthRequest socialLoginRequest;
    public String providerName;
    public SocialLoginCallback socialLoginCallback;
    /** The signed-in user has turned usage analytics off. */
    public boolean analyticsOptOut;
    /** The observers made by loginObserver, by their callback, until removeLoginObserver. */
    public final Map<AuthCallback, Observer> loginObservers = new HashMap<>();
    /** Hears Continue on the data-usage notice; set by the screen that opens the notice. */
    public LegalConsentFragment.LegalConsentListener consentListener;
    /** The user has accepted the data-usage notice. */
    public boolean legalConsentAccepted;

    public static AuthSessionManager getInstance() {
        return sharedInstance;
    }

    public static void setLegalConsentAccepted(boolean accepted) {
        sharedInstance.legalConsentAccepted = accepted;
    }

    /** Signed in: the keychain holds a user and a refresh or access token. */
    public static boolean isAuthenticated() {
        AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.getSharedInstance();
        return service.getAdobeID() != null && (service.getRefreshToken() != null || service.getAccessToken() != null);
    }

    public static AdobeAuthIdentityManagementService getIdentityService(AuthSessionManager manager) {
        return AdobeAuthIdentityManagementService.getSharedInstance();
    }

    public static void setLoginState(AuthSessionManager manager, int state) {
        manager.loginState = state;
    }

    /** Posts the login notification with the error, and closes the sign-in screen when asked to. */
    public static void notifyLoginError(AuthSessionManager manager, boolean finishActivity, AuthError error) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("Error", error);
        manager.post(AuthNotificationType.AdobeAuthLoginNotification, info, finishActivity);
    }

    public void notifyLoginSuccess(boolean finishActivity) {
        post(AuthNotificationType.AdobeAuthLoginNotification, null, finishActivity);
    }

    private void post(AuthNotificationType type, HashMap<String, Object> info, boolean finishActivity) {
        pendingLoginRequest = null;
        AuthNotificationCenter center = AuthNotificationCenter.getInstance();
        center.postNotification(new AuthNotificationEvent(type, info));
        if (finishActivity) {
            center.postNotification(new AuthNotificationEvent(AuthNotificationType.AdobeAuthLoginFinishActivityNotification, null));
        }
    }

    /** Opens the sign-in screen for the request; its result goes to request.activity under request.requestCode. */
    public void login(AuthRequest request) {
        pendingLoginRequest = request;
        Intent intent = new Intent(request.getActivity(), AdobeAuthSignInActivity.class);
        intent.putExtra(AdobeAuthSignInActivity.FLOW_TYPE, request.getFlowType());
        request.getActivity().startActivityForResult(intent, request.getRequestCode());
    }

    /** Signs in with a provider whose sign-in runs on its own page (Apple, Microsoft, Line, Kakao). */
    public void loginWithSocialProvider(AuthRequest request) {
        login(request);
    }

    /**
     * Opens the page of a continuable event (loginMode 3) for the launcher's activity: a jump URL
     * that IMS gives for the signed-in user, back to the redirect URI. Without one (no session, or
     * IMS refuses) the page opens without it and ends with its error.
     */
    public void login(final AuthSessionLauncher launcher) {
        AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.getSharedInstance();
        Map<String, String> params = new HashMap<>();
        params.put("target_client_id", service.getClientId());
        params.put("target_redirect_uri", launcher.redirectUri != null ? launcher.redirectUri : service.getRedirectUri());
        service.sendRequest(service.getJumpTokenUrl(), HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST, params, new HttpResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                String jumpUrl = null;
                try {
                    jumpUrl = new JSONObject(response.getBody()).optString("jump", null);
                } catch (JSONException ignored) {
                }
                open(jumpUrl);
            }

            @Override
            public void onError(NetworkError error) {
                open(null);
            }

            private void open(String jumpUrl) {
                Intent intent = new Intent(launcher.sourceActivity, AdobeAuthContinuableEventActivity.class);
                launcher.sourceActivity.startActivityForResult(intent.putExtra("JUMP_URL", jumpUrl), launcher.requestCode);
            }
        }, false);
    }

    /** Opens the sign-in screen without a calling activity, when IMS needs the user. */
    public void startInteractiveLogin() {
        Context context = AppContextHolder.getInstance().context;
        Intent intent = new Intent(context, AdobeAuthSignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The signed-in user's profile, or null. */
    public AdobeAuthUserProfile getUserProfile() {
        String json = AdobeAuthKeychain.getSharedInstance().get("UserProfile");
        try {
            return json != null ? new AdobeAuthUserProfile(json) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Gets a new access token with the refresh token and waits (at most a minute) for the result;
     * not to be called on the main thread. The listener hears the access token or the error.
     */
    public boolean refreshAccount(DeviceTokenListener<String, AuthError> listener) {
        if (!isAuthenticated() || !authInProgress.compareAndSet(false, true)) {
            return false;
        }
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        AuthFlags flags = new AuthFlags();
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLoginNotification,
                new LoginObserver(this, flags, listener, new AnalyticsEvent("app.login"), lock, condition));
        AdobeAuthIdentityManagementService.getSharedInstance().refreshAccessToken(new AuthCallback() {
            @Override
            public void onError(AuthError error) {
                notifyLoginError(AuthSessionManager.this, false, error);
            }

            @Override
            public void onUnknownError(LoginStatus status) {
                notifyLoginError(AuthSessionManager.this, false, new AuthError(errors.AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_INTERACTION_REQUIRED, null));
            }

            @Override
            public void onStatus(String userId, String accessToken) {
            }
        });
        lock.lock();
        try {
            while (!flags.completed) {
                if (!condition.await(1, TimeUnit.MINUTES)) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
        return flags.succeeded;
    }

    /** An observer that reports each login notification it gets to the callback: its error, or the signed-in user. */
    public Observer loginObserver(AuthCallback callback) {
        return (observable, arg) -> {
            Map<String, Object> info = ((AuthNotificationEvent) arg).info;
            Object error = info != null ? info.get("Error") : null;
            if (error instanceof AuthError) {
                callback.onError((AuthError) error);
            } else {
                AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.getSharedInstance();
                callback.onStatus(service.getAdobeID(), service.getAccessToken());
            }
        };
    }

    /** Stops the callback's observer from hearing any notification. */
    public void removeLoginObserver(AuthCallback callback) {
        Observer observer = loginObservers.remove(callback);
        for (AuthNotificationType type : AuthNotificationType.values()) {
            AuthNotificationCenter.getInstance().removeObserver(type, observer);
        }
    }

    /** Signs out at IMS and here, and posts the logout notification. */
    public boolean signOut() {
        AdobeAuthIdentityManagementService.getSharedInstance().signOut();
        AuthNotificationCenter.getInstance().postNotification(new AuthNotificationEvent(AuthNotificationType.AdobeAuthLogoutNotification, null));
        return true;
    }
}
