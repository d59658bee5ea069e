/*
 * Requests the user's ABP profile over the network and reports the outcome through a
 * ProfileCallback. fetchProfile creates the shared ABPProfileServiceHolder once, wraps the
 * callback in success and error handlers, and initializes the underlying network service if the
 * holder has none yet. When the device is online and a service exists, an unauthenticated user
 * goes straight to the error forwarder; otherwise a GET request for the profile path is sent with
 * section and disabled-item query parameters, and ProfileRequestCallback receives the response.
 * When offline or without a service, the holder's notifyError reports both conditions.
 */
package paywall;

import android.text.TextUtils;

import app.auth.HttpRequestMethod;
import app.auth.HttpRequest;
import app.auth.NetworkService;
import app.network2.ConnectivityMonitor;
import app.paywall.ProfileFetchCallback;
import app.profile.AbpProfileException;
import app.profile.ProfileRequestCallback;
import app.profile.ProfileServiceHolder;
import app.purchase.AisService;
import com.adobe.creativesdk.foundation.adobeinternal.ngl.ABPProfileSection;
import com.adobe.creativesdk.foundation.adobeinternal.ngl.ABPProfileServiceHolder;
import com.adobe.creativesdk.foundation.adobeinternal.ngl.AdobeABPProfileResult;
import com.adobe.creativesdk.foundation.adobeinternal.ngl.ResponseForwarder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;

public final class AbpProfileFetcher {

    public void fetchProfile(ProfileCallback callback) {
        // Names the sections joined into the include_sections parameter; being a HashSet, their
        // order in the joined string is not fixed.
        HashSet<ABPProfileSection> includeSections = new HashSet<>();
        includeSections.add(ABPProfileSection.APP_STORE_DETAILS);
        includeSections.add(ABPProfileSection.OFFER_DETAILS);
        includeSections.add(ABPProfileSection.FULFILLABLE_ITEMS);
        // lazily create the shared profile service instance
        if (ABPProfileServiceHolder.instance == null) {
            // The second null test inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (ABPProfileServiceHolder.class) {
                if (ABPProfileServiceHolder.instance == null) {
                    ABPProfileServiceHolder.instance = new ABPProfileServiceHolder();
                }
            }
        }
        ABPProfileServiceHolder profileService = ABPProfileServiceHolder.instance;
        ProfileFetchSuccessCallback successHandler = new ProfileFetchSuccessCallback(callback);
        ProfileFetchErrorCallback errorHandler = new ProfileFetchErrorCallback(callback);
        ProfileFetchCallback fetchCallback = new ProfileFetchCallback(1, successHandler);
        ResponseForwarder errorForwarder = new ResponseForwarder(errorHandler);
        ProfileServiceHolder serviceHolder = profileService.service;
        // Initializes the holder's network service on first use; getService can still return null
        // afterwards, and the check below handles that case.
        if (serviceHolder.getService() == null) {
            serviceHolder.initialize();
        }
        NetworkService service = serviceHolder.getService();
        if (ConnectivityMonitor.checkConnectivityOnce() && service != null) {
            // Authentication is checked only after the network and service checks pass, and its
            // failure goes to the error forwarder rather than through notifyError.
            if (!com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager.isAuthenticated()) {
                errorForwarder.accept(new AbpProfileException("User is not authenticated"));
            } else {
                URL url = null;
                try {
                    // Builds the endpoint by joining the /abp_profile/v1 path onto the service's
                    // base URL.
                    url = new URL(AisService.joinUrl("/abp_profile/v1", service.baseUrl.toString()));
                } catch (MalformedURLException e) {}
                HttpRequest request = new HttpRequest();
                request.url = url;
                request.addHeader("Content-Type", "application/json");
                request.method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET;
                HashMap<String, String> queryParams = new HashMap<>();
                // True here because three sections were added above; the guard leaves the
                // parameter out if the set is ever empty.
                if (!includeSections.isEmpty()) {
                    queryParams.put("include_sections", TextUtils.join(", ", includeSections));
                }
                queryParams.put("include_disabled_fis", "true");
                request.queryParams = queryParams;
                // ProfileRequestCallback gets the holder, the error forwarder and the success-side
                // fetch callback; the last argument to sendRequest is null.
                service.sendRequest(request, new ProfileRequestCallback(serviceHolder, errorForwarder, fetchCallback), null);
            }
        } else {
            // The message records both conditions, e.g. "getABPProfile : network online = false
            // service null = false" when only the network is down.
            serviceHolder.notifyError(new AbpProfileException(new StringBuilder("getABPProfile : network online = ").append(ConnectivityMonitor.checkConnectivityOnce())
                    .append(" service null = ").append(service == null).toString()), errorForwarder, null);
        }
    }

    /**
     * onProfileFetchFailed carries no error detail, only the fact that the fetch failed.
     */
    public interface ProfileCallback {
        /**
         * Receives the profile result from the success path.
         */
        void onProfileFetched(AdobeABPProfileResult profileResult);

        void onProfileFetchFailed();
    }
}
