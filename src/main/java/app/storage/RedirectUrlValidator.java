package app.storage;

import android.content.Context;
import android.os.Build;

import app.context.AppContextHolder;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells a redirect of the IMS pages to this app's redirect URI from any other URL.
 */
public final class RedirectUrlValidator {
    public static boolean isValidRedirectUrl(String url) {
        return url != null && url.startsWith(AdobeAuthIdentityManagementService.getSharedInstance().getRedirectUri());
    }

    /** The app's version name, or null when it cannot be read. */
    public static String getAppVersion() {
        Context context = AppContextHolder.getInstance().appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** The device's model name. */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }
}
