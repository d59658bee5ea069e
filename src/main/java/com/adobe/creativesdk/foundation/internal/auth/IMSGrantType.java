package com.adobe.creativesdk.foundation.internal.auth;

/**
 * How the app gets its IMS tokens: with an authorization code from the sign-in page, or with a
 * device token that is tied to the device id.
 */
public enum IMSGrantType {
    AdobeAuthIMSGrantTypeAuthorization,
    AdobeAuthIMSGrantTypeDevice
}
