package paywall;

import android.text.TextUtils;

import app.auth.AuthManager;
import app.auth.HttpRequestMethod;
import app.auth.HttpRequest;
import app.auth.NetworkService;
import app.network2.ConnectivityMonitor;
import app.paywall.ProfileFetchCallback;
import app.profile.AbpProfileException;
import app.profile.ProfileRequestCallback;
import app.profile.ProfileServiceHolder;
import app.util.StringHelper;
import com.adobe.creativesdk.foundation.adobeinternal.ngl.AdobeABPProfileResult;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

public final class AbpProfileFetcher {

    /**
     * Requests the profile with app-store, offer and fulfillable-item sections. The callback is
     * reached only through the success or error handler.
     */
    public static void fetchProfile(ProfileCallback callback) {
        HashSet<com.adobe.creativesdk.foundation.adobeinternal.ngl.a_2> includeSections = new HashSet<>();
        includeSections.add(com.adobe.creativesdk.foundation.adobeinternal.ngl.a_2.APP_STORE_DETAILS);
        includeSections.add(com.adobe.creativesdk.foundation.adobeinternal.ngl.a_2.OFFER_DETAILS);
        includeSections.add(com.adobe.creativesdk.foundation.adobeinternal.ngl.a_2.FULFILLABLE_ITEMS);
        // lazily create the shared profile service instance
        if (com.adobe.creativesdk.foundation.adobeinternal.ngl.c_2.b == null) {
            // Re-checks under the class lock so two threads racing past the outer check cannot
            // create two instances.
            synchronized (com.adobe.creativesdk.foundation.adobeinternal.ngl.c_2.class) {
                if (com.adobe.creativesdk.foundation.adobeinternal.ngl.c_2.b == null) {
                    com.adobe.creativesdk.foundation.adobeinternal.ngl.c_2.b = new com.adobe.creativesdk.foundation.adobeinternal.ngl.c_2();
                }
            }
        }
        com.adobe.creativesdk.foundation.adobeinternal.ngl.c_2 profileService = com.adobe.creativesdk.foundation.adobeinternal.ngl.c_2.b;
        ProfileSuccessHandler successHandler = new ProfileSuccessHandler(callback);
        ProfileErrorHandler errorHandler = new ProfileErrorHandler(callback);
        System.currentTimeMillis();
        ProfileFetchCallback fetchCallback = new ProfileFetchCallback(1, successHandler);
        com.adobe.creativesdk.foundation.adobeinternal.ngl.b_2 errorForwarder = new com.adobe.creativesdk.foundation.adobeinternal.ngl.b_2(errorHandler);
        ProfileServiceHolder serviceHolder = profileService.a;
        // The service may be missing until initialized and can still be null afterwards, which the
        // online check below handles.
        if (serviceHolder.getService() == null) {
            serviceHolder.initialize();
        }
        NetworkService service = serviceHolder.getService();
        // Both connectivity and a service are required. Otherwise the holder reports an error
        // naming both conditions.
        if (ConnectivityMonitor.isOnline() && service != null) {
            AuthManager.getInstance().session.getClass();
            // Unauthenticated users get an error forwarded directly, and no request is sent.
            if (!com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager.isAuthenticated()) {
                errorForwarder.a(new AbpProfileException("User is not authenticated"));
            } else {
                URL url = null;
                try {
                    url = new URL(StringHelper.concat("/abp_profile/v1", service.baseUrl.toString()));
                } catch (MalformedURLException e) {}
                HttpRequest request = new HttpRequest();
                request.url = url;
                request.addHeader("Content-Type", "application/json");
                request.method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET;
                HashMap<String, String> queryParams = new HashMap<>();
                // Sections are joined with ", ". HashSet iteration order is unspecified, so their
                // order in the query can vary between runs.
                if (!includeSections.isEmpty()) {
                    queryParams.put("include_sections", TextUtils.join(", ", includeSections));
                }
                // Disabled fulfillable items are always requested as well.
                queryParams.put("include_disabled_fis", "true");
                request.queryParams = queryParams;
                service.sendRequest(request, new ProfileRequestCallback(serviceHolder, errorForwarder, fetchCallback), null);
            }
        } else {
            // Example message: "getABPProfile : network online = false service null = true".
            serviceHolder.reportError(new AbpProfileException(new StringBuilder("getABPProfile : network online = ").append(ConnectivityMonitor.isOnline())
                    .append(" service null = ").append(service == null).toString()), errorForwarder, null);
        }
    }

    /**
     * onProfileFetchFailed carries no error detail, only the fact that the fetch failed.
     */
    public interface ProfileCallback {
        void onProfileFetched(AdobeABPProfileResult profileResult);

        void onProfileFetchFailed();
    }
}
