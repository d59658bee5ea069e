/*
 * Cloud service for the ABP profile endpoint; its static parser turns a response body into the
 * profile JSON that ProfileRequestCallback delivers.
 */
package app.profile;

import cloud.BaseCloudService;
import cloud.CloudServiceConfig;
import cloud.CloudServiceType;
import app.storage.RedirectUrlValidator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileServiceHolder extends BaseCloudService {

    public static volatile ProfileServiceHolder instance;

    /**
     * A null body throws AbpProfileException; otherwise the parsed object gets "x-request-id" when
     * an ID exists and always gets "status_code".
     */
    public static JSONObject parseProfileResponse(ProfileServiceHolder profileServiceHolder, String str, String str2, int i2) throws AbpProfileException, JSONException {
        if (str != null) {
            JSONObject profile = RedirectUrlValidator.parseJson(str);
            if (str2 != null) {
                profile.put("x-request-id", str2);
            }
            profile.put("status_code", i2);
            return profile;
        }
        throw new AbpProfileException("getABPProfile : response body is null");
    }

    @Override
    public final void configure() {
        // The endpoint is created with a production host and a stage host for the ABP profile
        // service type.
        setEndpoint(BaseCloudService.createService(null, "https://abp-profile-service.adobe.io", "https://abp-profile-service-stage.adobe.io", null, CloudServiceType.AdobeCloudServiceTypeABPProfile));
    }

    public ProfileServiceHolder(CloudServiceConfig cloudServiceConfig) {
        super(cloudServiceConfig);
    }
}
