package app.auth.social;

import android.text.TextUtils;
import android.util.Patterns;

import app.auth.HttpRequestMethod;
import errors.AuthErrorCode;
import errors.AuthError;
import app.auth.error.AuthFailure;
import app.callback.ProvidersCallbackAdapter;
import app.common.AppExecutors;
import app.analytics.AnalyticsEventType;
import app.tasks.StatusTask;
import auth.identity.AuthResponseHandler;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;
import com.adobe.creativesdk.foundation.internal.analytics.p_2;
import com.adobe.creativesdk.foundation.internal.analytics.q_2;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.B_2;
import com.adobe.creativesdk.foundation.internal.auth.G_2;
import com.adobe.creativesdk.foundation.internal.auth.s_2;
import com.adobe.creativesdk.foundation.internal.auth.v_2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * One per process, built around the B_2 session from B_2.p().
 */
public final class IdentityManager {
    public static String providerName;
    public static IdentityManager instance;
    public final B_2 authSession;

    public IdentityManager() {
        this.authSession = B_2.p();
    }

    /**
     * Creates the instance lazily. Locking IdentityManager.class means threads racing on the first
     * call create only one instance.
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

    public final void fetchProviders(ProvidersCallback callback) {
        B_2 session = authSession;
        boolean isAnonymousLogin = session.o;
        // An anonymous session gets an empty list and sends no request.
        if (isAnonymousLogin) {
            callback.onProvidersLoaded(Collections.emptyList());
            return;
        }
        String email = session.n;
        // Fetches only when the email is empty or well formed. A non-empty email that fails the
        // pattern gets an empty list at once.
        if (TextUtils.isEmpty(email) || Patterns.EMAIL_ADDRESS.matcher(session.n).matches()) {
            AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.G();
            ProvidersCallbackAdapter providersCallback = new ProvidersCallbackAdapter(session, callback);
            // The client id is checked before the device id. Each missing one reports its own
            // error code and sends no request.
            if (service.t() == null) {
                {
                    callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_CLIENT_ID_REQUIRED, null));
                }
                return;
            } else if (service.y() == null) {
                {
                    callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_DEVICE_ID_REQUIRED, null));
                }
                return;
            } else {
                URL url = null;
                HashMap parameters = new HashMap();
                // Both ids are non-null here, because of the checks above.
                parameters.put("client_id", service.t());
                parameters.put("device_id", service.y());
                try {
                    url = new URL(service.q + "/ims/social/v2/providers/");
                } catch (MalformedURLException e) {
                }
                HttpRequestMethod method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET;
                v_2 providerListCallback = new v_2(service, providersCallback);
                service.K(url, method, parameters, providerListCallback, true);
                return;
            }
        } else {
            callback.onProvidersLoaded(Collections.emptyList());
        }
    }

    /**
     * Codes 2003, 2004, 2006 and 2007 go straight to the session's h. Any other code starts a
     * login with the provider's token.
     */
    public final void startSocialLogin(SocialLoginError socialLoginError) {
        HttpRequestMethod method;
        int code = socialLoginError.errorCode;
        if (!(code == 2003 || code == 2004 || code == 2006 || code == 2007)) {
            B_2 session = authSession;
            session.j = socialLoginError;
            SocialLoginInfo socialInfo = socialLoginError.socialInfo;
            String token = socialInfo.token;
            SocialLoginInfo.SocialProvider provider = socialInfo.provider;
            AnalyticsEventType eventType = AnalyticsEventType.ADOBE_EVENT_TYPE_TOKEN_LEAK_ERROR;
            AnalyticsEvent event = new AnalyticsEvent("app.login");
            G_2 callback = new G_2(session, socialLoginError, provider, event);
            // This is the SocialLoginError stored just above, so providerString becomes the
            // provider's enum name and "IMS" stays only as a fallback.
            AuthFailure authError = session.j;
            String providerString = "IMS";
            if (authError instanceof SocialLoginError) {
                {
                    providerString = (((SocialLoginError) authError).socialInfo.provider).name();
                }
            }
            session.p = providerString;
            session.b = callback;
            AppExecutors.executor.execute(new StatusTask(1));
            LinkedHashSet listeners = q_2.a;
            StringBuilder sb = new StringBuilder("Social Login Event : ");
            sb.append(provider);
            sb.append(" login initiated");
            // Every registered p_2 is notified before the login request is built.
            Iterator iterator = q_2.a.iterator();
            while (iterator.hasNext()) {
                ((p_2) iterator.next()).b();
            }
            // Routing depends on the order in which SocialProvider declares its constants, so
            // reordering them changes which branch runs. Ordinal 0 sends
            // socialInfo.extraParameters and ordinal 1 sends none. Any other provider returns
            // without a request or a callback.
            switch (((Enum) provider).ordinal()) {
                case 0:
                    AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.G();
                    HashMap extraParameters = socialInfo.extraParameters;
                    service.B = "google";
                    service.A = token;
                    // Under device grant a missing device id fails through callback.a, and no
                    // request is sent.
                    boolean isDeviceGrant = service.H == s_2.AdobeAuthIMSGrantTypeDevice;
                    if (isDeviceGrant && service.y() == null) {
                        {
                            callback.a(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_DEVICE_ID_REQUIRED, null));
                        }
                    } else {
                        URL url = service.H();
                        method = HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST;
                        HashMap parameters = service.l("google", token, extraParameters);
                        AuthResponseHandler authResponseHandler = new AuthResponseHandler(service, callback);
                        boolean isSocialLogin = false;
                        service.K(url, method, parameters, authResponseHandler, isSocialLogin);
                    }
                    return;
                case 1:
                    AdobeAuthIdentityManagementService service2 = AdobeAuthIdentityManagementService.G();
                    service2.B = "facebook";
                    service2.A = token;
                    // Same device-id check as the Google branch.
                    boolean isDeviceGrant2 = service2.H == s_2.AdobeAuthIMSGrantTypeDevice;
                    if (isDeviceGrant2 && service2.y() == null) {
                        {
                            callback.a(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_DEVICE_ID_REQUIRED, null));
                        }
                        return;
                    }
                    URL url2 = service2.H();
                    method = HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST;
                    HashMap parameters2 = service2.l("facebook", token, null);
                    AuthResponseHandler authResponseHandler2 = new AuthResponseHandler(service2, callback);
                    boolean isSocialLogin2 = false;
                    service2.K(url2, method, parameters2, authResponseHandler2, isSocialLogin2);
                    return;
                default:
                    return;
            }
        } else {
            authSession.h(socialLoginError);
        }
    }
}
