package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.auth.HttpRequest;
import app.auth.HttpRequestMethod;
import app.auth.HttpResponse;
import app.auth.HttpResponseListener;
import app.auth.NetworkService;
import app.context.AppContextHolder;
import app.errors.NetworkError;
import app.storage.DataStore;
import cloud.BaseCloudService;
import credentials.AuthCredentials;
import errors.AuthError;
import errors.AuthErrorCode;

/**
 * The IMS client: builds the sign-in page URLs, exchanges codes, device tokens and refresh tokens
 * for tokens, fetches the user profile, and keeps the tokens in the keychain. The client id and
 * scopes come from the Application (AuthCredentials); the IMS host is the stage one when the app
 * uses stage servers.
 */
public final class AdobeAuthIdentityManagementService {
    private static final AdobeAuthIdentityManagementService sharedInstance = new AdobeAuthIdentityManagementService();

    public IMSGrantType grantType = IMSGrantType.AdobeAuthIMSGrantTypeAuthorization;
    public String deviceId;
    /** The social provider's token and id for a native social sign-in. */
    public String idpToken;
    public String providerId;
    /** The social provider of the last sign-in, kept as "idpFlow". */
    public String socialProvider;
    public String sessionId;
    private Object pendingState;

    public static AdobeAuthIdentityManagementService getSharedInstance() {
        return sharedInstance;
    }

    private static AuthCredentials credentials() {
        Context context = AppContextHolder.getInstance().context;
        return context instanceof AuthCredentials ? (AuthCredentials) context : null;
    }

    public String getClientId() {
        AuthCredentials credentials = credentials();
        return credentials != null ? credentials.getClientId() : null;
    }

    public String getScope() {
        AuthCredentials credentials = credentials();
        return credentials != null ? TextUtils.join(",", credentials.getScopes()) : "";
    }

    public String getRedirectUri() {
        return "signin://complete";
    }

    public String getImsHost() {
        return BaseCloudService.useStage ? "https://ims-na1-stg1.adobelogin.com" : "https://ims-na1.adobelogin.com";
    }

    private URL imsUrl(String path) {
        try {
            return new URL(getImsHost() + path);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The IMS sign-in page for this client. */
    public URL getSignInUrl() {
        Uri.Builder b = Uri.parse(getImsHost() + "/ims/authorize/v1").buildUpon()
                .appendQueryParameter("client_id", getClientId())
                .appendQueryParameter("redirect_uri", getRedirectUri())
                .appendQueryParameter("locale", getLocale());
        addCommonParams(b);
        try {
            return new URL(b.build().toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /** The bare sign-in page, to which the deep-link flows add their own parameters. */
    public URL getDeepLinkUrl() {
        return imsUrl("/ims/authorize/v1");
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /** Adds the scope and the response type of the grant in use (and the device id for a device grant). */
    public static void addCommonParams(Uri.Builder b) {
        AdobeAuthIdentityManagementService service = getSharedInstance();
        b.appendQueryParameter("scope", service.getScope());
        if (service.grantType == IMSGrantType.AdobeAuthIMSGrantTypeDevice) {
            b.appendQueryParameter("response_type", "device");
            b.appendQueryParameter("device_id", service.getDeviceId());
        } else {
            b.appendQueryParameter("response_type", "code");
        }
    }

    /** Adds the device id and name that a device grant needs. */
    public String appendGrantParams(String url) {
        return url + "&device_id=" + urlEncode(getDeviceId()) + "&device_name=" + urlEncode(Build.MODEL);
    }

    public String encodePayload(String payload) {
        return appendGrantParams(payload);
    }

    /** Appends "&sig=", an HMAC-SHA256 of the text keyed with the client id; null when it cannot be made. */
    public String signPayload(String payload) {
        String clientId = getClientId();
        if (clientId == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(clientId.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sig = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                sig.append(String.format("%02x", b & 255));
            }
            return payload + "&sig=" + sig;
        } catch (Exception e) {
            return null;
        }
    }

    public String signUrl(String url) {
        String signed = signPayload(url);
        return signed != null ? signed : url;
    }

    public String getAccessToken() {
        return AdobeAuthKeychain.getSharedInstance().get("AccessToken");
    }

    public String getRefreshToken() {
        return AdobeAuthKeychain.getSharedInstance().get("RefreshToken");
    }

    public String getDeviceToken() {
        return AdobeAuthKeychain.getSharedInstance().get("DeviceToken");
    }

    public String getAdobeID() {
        return AdobeAuthKeychain.getSharedInstance().get("AdobeID");
    }

    /** The users whose IMS profile is kept here, by user id: the signed-in user once the profile is stored. */
    public Map<String, String> getUserProfiles() {
        Map<String, String> profiles = new HashMap<>();
        String userId = getAdobeID();
        String profile = AdobeAuthKeychain.getSharedInstance().get("UserProfile");
        if (userId != null && profile != null) {
            profiles.put(userId, profile);
        }
        return profiles;
    }

    /** This installation's id at IMS, made on first use (or taken over from the device account). */
    public String getDeviceId() {
        if (deviceId == null) {
            deviceId = AdobeAuthKeychain.getSharedInstance().get("DeviceId");
            if (deviceId == null) {
                persistValue(deviceId = UUID.randomUUID().toString(), "DeviceId");
            }
        }
        return deviceId;
    }

    public void persistValue(String value, String key) {
        AdobeAuthKeychain.getSharedInstance().put(value, key);
    }

    public void setPendingState(Object state) {
        this.pendingState = state;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Stores the tokens of a token response; a field the response lacks keeps its stored value. */
    public void saveSession(DataStore store) {
        String accessToken = store.getJsonString("access_token");
        persistValue(accessToken, "AccessToken");
        String[][] fields = {{"refresh_token", "RefreshToken"}, {"device_token", "DeviceToken"}, {"userId", "AdobeID"}};
        for (String[] field : fields) {
            String value = store.getJsonString(field[0]);
            if (value != null) {
                persistValue(value, field[1]);
            }
        }
    }

    /** Forgets the session: tokens, user and profile (the device id stays). */
    public void clearSession() {
        for (String key : new String[]{"AccessToken", "RefreshToken", "DeviceToken", "AdobeID", "UserProfile", "idpFlow"}) {
            persistValue(null, key);
        }
    }

    /** Exchanges the code of the sign-in page's redirect for tokens. */
    public void loginWithAuthCode(String code, AuthCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        requestToken(params, callback);
    }

    /** Exchanges a device token (from the sign-in page, a social sign-in or the device account) for tokens. */
    public void loginWithDeviceToken(String deviceToken, AuthCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("grant_type", "device");
        params.put("device_token", deviceToken);
        params.put("device_id", getDeviceId());
        requestToken(params, callback);
    }

    /** Gets a new access token with the stored refresh token. */
    public void refreshAccessToken(AuthCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", getRefreshToken());
        requestToken(params, callback);
    }

    private void requestToken(Map<String, String> params, AuthCallback callback) {
        AnalyticsEvent event = new AnalyticsEvent("app.login");
        event.setAction(params.get("grant_type"));
        TokenResponseHandler handler = new TokenResponseHandler(event, this, callback);
        if (getClientId() == null) {
            handler.onCancelled();
            return;
        }
        if ("device".equals(params.get("grant_type")) && getDeviceId() == null) {
            handler.onLoading();
            return;
        }
        params.put("client_id", getClientId());
        sendRequest(imsUrl("/ims/token/v3"), HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST, params, new StatusResponseCallback(handler), false);
    }

    /**
     * Sends params to url: as the query of a GET (or when inQuery is set), otherwise as a form
     * body. The access token, when there is one, goes in the Authorization header. The listener is
     * called on the main thread.
     */
    public void sendRequest(URL url, HttpRequestMethod method, Map<String, String> params, HttpResponseListener listener, boolean inQuery) {
        HttpRequest request = new HttpRequest();
        request.url = url;
        request.method = method;
        if (method == HttpRequestMethod.AdobeNetworkHttpRequestMethodGET || inQuery) {
            request.queryParams = params;
        } else if (params != null) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.append(form.length() > 0 ? "&" : "").append(urlEncode(param.getKey())).append('=').append(urlEncode(param.getValue()));
                }
            }
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            request.setBody(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        String accessToken = getAccessToken();
        if (accessToken != null) {
            request.setHeader("Authorization", "Bearer " + accessToken);
        }
        new NetworkService(url).sendRequest(request, listener, new Handler(Looper.getMainLooper()));
    }

    /**
     * After new tokens: fetches the user's profile into the keychain, records the last sign-in and
     * the profile event, then tells the session that the user is signed in.
     */
    public void notifyLoginSuccess() {
        sendRequest(imsUrl("/ims/profile/v1"), HttpRequestMethod.AdobeNetworkHttpRequestMethodGET, null, new HttpResponseListener() {
            @Override
            public void onResponse(HttpResponse response) {
                persistValue(response.getBody(), "UserProfile");
                AdobeAuthUserProfile profile = AuthSessionManager.getInstance().getUserProfile();
                if (profile != null && profile.email != null) {
                    SaveLastLoginJobKt.saveLastLogin(profile.email, socialProvider != null && !socialProvider.isEmpty() ? socialProvider : "IMS");
                }
                finish(profile != null ? profile.userId : null);
            }

            @Override
            public void onError(NetworkError error) {
                finish(null);
            }

            private void finish(String userId) {
                new UserProfileTask(userId).run();
                AuthSessionManager.getInstance().notifyLoginSuccess(true);
            }
        }, false);
    }

    /** The jump token endpoint: a URL that opens a page for the signed-in user. */
    public URL getJumpTokenUrl() {
        return imsUrl("/ims/jumptoken/v1");
    }

    /** The social token exchange endpoint. */
    public URL getSocialTokenUrl() {
        return imsUrl("/ims/social/v2/token");
    }

    /** The parameters of a social token exchange for provider's token (and its extra parameters). */
    public HashMap<String, String> buildSocialParams(String provider, String token, HashMap extraParameters) {
        HashMap<String, String> params = new HashMap<>();
        if (extraParameters != null) {
            for (Object key : extraParameters.keySet()) {
                params.put(String.valueOf(key), String.valueOf(extraParameters.get(key)));
            }
        }
        params.put("client_id", getClientId());
        params.put("provider_id", provider);
        params.put("idp_token", token);
        params.put("scope", getScope());
        if (getDeviceId() != null) {
            params.put("device_id", getDeviceId());
        }
        return params;
    }

    /** A response that is not the JSON it should be: an unknown error for the callback. */
    public static void handleJsonError(AdobeAuthIdentityManagementService service, JSONException exception, AuthCallback callback) {
        HashMap<String, Object> details = new HashMap<>();
        details.put("error_description", exception.getMessage());
        callback.onError(new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, details));
    }

    /** Tells IMS that the user signed out, and forgets the session here. */
    public void signOut() {
        String accessToken = getAccessToken();
        if (accessToken != null) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("access_token", accessToken);
            params.put("client_id", getClientId());
            sendRequest(imsUrl("/ims/logout/v1"), HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST, params, null, false);
        }
        clearSession();
    }

    /** The auth error for a failed IMS request: offline, time-out, throttling, or the server's error. */
    public AuthError mapNetworkError(NetworkError error) {
        if (error.errorType == NetworkError.ErrorType.AdobeNetworkErrorOffline) {
            return new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_OFFLINE, null);
        }
        if (error.errorType == NetworkError.ErrorType.AdobeNetworkErrorTimeout) {
            return new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_REQUEST_TIME_OUT, null);
        }
        Integer status = error.getStatusCode();
        if (status != null && status == 429) {
            return createThrottleError(error);
        }
        HashMap<String, Object> details = new HashMap<>();
        HttpResponse response = error.getResponse();
        String body = response != null ? response.getBody() : null;
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                details.put("error", json.optString("error"));
                details.put("error_description", json.optString("error_description", json.optString("error")));
            } catch (JSONException ignored) {
            }
        }
        return new AuthError(status != null && status >= 400 && status < 500
                ? AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR : AuthErrorCode.ADOBE_AUTH_ERROR_CODE_NETWORK_ERROR, details);
    }

    /** SERVICE_DOWN with the server's Retry-After as "retry_interval". */
    public AuthError createThrottleError(NetworkError error) {
        HashMap<String, Object> details = new HashMap<>();
        HttpResponse response = error.getResponse();
        String retryAfter = response != null ? response.getHeader("retry-after") : null;
        details.put("retry_interval", retryAfter != null ? retryAfter : "");
        return new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SERVICE_DOWN, details);
    }
}
