/*
 * Starts sign-in flows for the current account. fetchProviders asks the identity service for the
 * list of social providers. startSocialLogin either hands the request back to the shared
 * AuthSessionManager, or records it on that session and posts the provider token to the service's
 * social token URL. Both methods read and write the process-wide session and the shared
 * AdobeAuthIdentityManagementService, so a second login started before the first finishes
 * overwrites the session's request, callback and provider name. Failures found before any request
 * is built go straight to the caller's callback.
 */
package app.auth.social;

import android.text.TextUtils;
import android.util.Patterns;

import app.auth.HttpRequestMethod;
import errors.AuthErrorCode;
import errors.AuthError;
import app.callback.ProvidersCallbackAdapter;
import app.common.AppExecutors;
import app.analytics.AnalyticsEventType;
import app.tasks.StatusTask;
import auth.identity.AuthResponseHandler;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;
import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry;
import com.adobe.creativesdk.foundation.internal.analytics.LifecycleCallbacks;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager;
import com.adobe.creativesdk.foundation.internal.auth.IMSGrantType;
import com.adobe.creativesdk.foundation.internal.auth.ProviderListCallback;
import com.adobe.creativesdk.foundation.internal.auth.SocialLoginCallback;
import authmanager.AuthRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * One per process, built around the session from AuthSessionManager.getInstance().
 */
public final class IdentityManager {
    public static String providerName;
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    public static IdentityManager instance;
    /**
     * Captured once at construction; every later call works on this same session object.
     */
    public final AuthSessionManager authSession;

    public IdentityManager() {
        this.authSession = AuthSessionManager.getInstance();
    }

    /**
     * Holding the class lock, builds the instance on the first call and returns that same object
     * on every later call.
     */
    public static synchronized IdentityManager getInstance() {
        IdentityManager identityManager;
        synchronized (IdentityManager.class) {
            if (instance == null) {
                instance = new IdentityManager();
            }
            identityManager = instance;
        }
        return identityManager;
    }

    /**
     * Reports an empty list with no network call for anonymous logins, and for a stored user name
     * that is non-empty but not an email address. An empty user name or an email address leads to
     * a GET for the provider list.
     */
    public final void fetchProviders(ProvidersCallback callback) {
        AuthSessionManager session = authSession;
        boolean isAnonymousLogin = session.anonymousLogin;
        if (isAnonymousLogin) {
            callback.onProvidersLoaded(Collections.emptyList());
            return;
        }
        String email = session.puser;
        if (TextUtils.isEmpty(email) || Patterns.EMAIL_ADDRESS.matcher(session.puser).matches()) {
            AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.getSharedInstance();
            ProvidersCallbackAdapter providersCallback = new ProvidersCallbackAdapter(callback);
            // Client id is checked before device id, so when both are missing the caller sees only
            // CLIENT_ID_REQUIRED.
            if (service.getClientId() == null) {
                {
                    callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CLIENT_ID_REQUIRED, null));
                }
                return;
            } else if (service.getDeviceId() == null) {
                {
                    callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_DEVICE_ID_REQUIRED, null));
                }
                return;
            } else {
                URL url = null;
                // Both ids are known to be non-null here because of the checks above.
                HashMap parameters = new HashMap();
                parameters.put("client_id", service.getClientId());
                parameters.put("device_id", service.getDeviceId());
                try {
                    url = new URL(service.getImsHost() + "/ims/social/v2/providers/");
                } catch (MalformedURLException e) {
                }
                HttpRequestMethod method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET;
                // The list callback is given the adapter that wraps the caller's callback, which
                // is how the response reaches the caller.
                ProviderListCallback providerListCallback = new ProviderListCallback(service, providersCallback);
                service.sendRequest(url, method, parameters, providerListCallback, true);
                return;
            }
        } else {
            // A stored non-email user name ends here with no providers and no error.
            callback.onProvidersLoaded(Collections.emptyList());
        }
    }

    /**
     * Codes 2003, 2004, 2006 and 2007 go straight to the session's loginWithSocialProvider. Any
     * other code starts a login with the provider's token.
     */
    public final void startSocialLogin(SocialLoginError socialLoginError) {
        HttpRequestMethod method;
        int code = socialLoginError.getRequestCode();
        if (!(code == 2003 || code == 2004 || code == 2006 || code == 2007)) {
            AuthSessionManager session = authSession;
            // Stored first, because the provider name below is read back from this field.
            session.socialLoginRequest = socialLoginError;
            SocialLoginInfo socialInfo = socialLoginError.socialInfo;
            String token = socialInfo.token;
            SocialLoginInfo.SocialProvider provider = socialInfo.provider;
            AnalyticsEventType eventType = AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR;
            AnalyticsEvent event = new AnalyticsEvent("app.login");
            // The callback is built from the session, the request, the provider and the
            // "app.login" event, so login results are tied to this request.
            SocialLoginCallback callback = new SocialLoginCallback(session, socialLoginError, provider, event);
            AuthRequest authError = session.socialLoginRequest;
            String providerString = "IMS";
            // socialLoginRequest was set to socialLoginError just above, so this check holds and
            // providerName becomes the provider's enum name. For example, an AppleSocialInfo gives
            // "APPLE", and "IMS" is not used on this path.
            if (authError instanceof SocialLoginError) {
                {
                    providerString = (((SocialLoginError) authError).socialInfo.provider).name();
                }
            }
            session.providerName = providerString;
            // Kept on the session next to the request stored above.
            session.socialLoginCallback = callback;
            // Queued on the shared executor before the token request goes out; this method does
            // not wait for it.
            AppExecutors.executor.execute(new StatusTask(1));
            LinkedHashSet listeners = EventRegistry.registeredEvents;
            StringBuilder sb = new StringBuilder("Social Login Event : ");
            sb.append(provider);
            sb.append(" login initiated");
            // Every registered listener is started before the login request is built.
            Iterator iterator = EventRegistry.registeredEvents.iterator();
            while (iterator.hasNext()) {
                ((LifecycleCallbacks) iterator.next()).onStart();
            }
            // Chooses the IMS provider id by enum ordinal: 0 is sent as "google" and 1 as
            // "facebook".
            switch (((Enum) provider).ordinal()) {
                case 0:
                    AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.getSharedInstance();
                    // Only this branch forwards the provider info's extra parameters.
                    HashMap extraParameters = socialInfo.extraParameters;
                    // providerId and idpToken are written to the shared service before the
                    // device-id check, so they stay set even when that check fails.
                    service.providerId = "google";
                    service.idpToken = token;
                    // Under device grant a missing device id fails through callback.onError, and no
                    // request is sent.
                    boolean isDeviceGrant = service.grantType == IMSGrantType.AdobeAuthIMSGrantTypeDevice;
                    if (isDeviceGrant && service.getDeviceId() == null) {
                        {
                            callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_DEVICE_ID_REQUIRED, null));
                        }
                    } else {
                        // The token is posted to the service's social token URL, and
                        // AuthResponseHandler passes the reply to the same SocialLoginCallback.
                        URL url = service.getSocialTokenUrl();
                        method = HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST;
                        HashMap parameters = service.buildSocialParams("google", token, extraParameters);
                        AuthResponseHandler authResponseHandler = new AuthResponseHandler(service, callback);
                        boolean isSocialLogin = false;
                        service.sendRequest(url, method, parameters, authResponseHandler, isSocialLogin);
                    }
                    return;
                case 1:
                    AdobeAuthIdentityManagementService service2 = AdobeAuthIdentityManagementService.getSharedInstance();
                    service2.providerId = "facebook";
                    service2.idpToken = token;
                    // Same device-grant rule as the first branch: with no device id, the error
                    // goes to callback and nothing is sent.
                    boolean isDeviceGrant2 = service2.grantType == IMSGrantType.AdobeAuthIMSGrantTypeDevice;
                    if (isDeviceGrant2 && service2.getDeviceId() == null) {
                        {
                            callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_DEVICE_ID_REQUIRED, null));
                        }
                        return;
                    }
                    URL url2 = service2.getSocialTokenUrl();
                    method = HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST;
                    // Sends no extra parameters, even if socialInfo carries some.
                    HashMap parameters2 = service2.buildSocialParams("facebook", token, null);
                    AuthResponseHandler authResponseHandler2 = new AuthResponseHandler(service2, callback);
                    boolean isSocialLogin2 = false;
                    service2.sendRequest(url2, method, parameters2, authResponseHandler2, isSocialLogin2);
                    return;
                // Any other ordinal returns after the session bookkeeping and listener start, with
                // no token request and no callback call.
                default:
                    return;
            }
        } else {
            // Delegated codes skip the session fields, the analytics event and the listener start
            // above.
            authSession.loginWithSocialProvider(socialLoginError);
        }
    }
}
