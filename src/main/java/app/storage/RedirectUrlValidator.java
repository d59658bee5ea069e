package app.storage;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

/**
 * Tells a redirect of the IMS pages to this app's redirect URI from any other URL.
 */
public final class RedirectUrlValidator {
    public static boolean isValidRedirectUrl(String url) {
        return url != null && url.startsWith(AdobeAuthIdentityManagementService.getSharedInstance().getRedirectUri());
    }
}
