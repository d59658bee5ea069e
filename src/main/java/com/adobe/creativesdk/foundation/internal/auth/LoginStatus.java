package com.adobe.creativesdk.foundation.internal.auth;

/**
 * What IMS still needs before a sign-in can finish; the token response names it in its "error"
 * field.
 */
public enum LoginStatus {
    AdobeAuthIMSInfoNeededUnknownError,
    AdobeAuthIMSInfoNeededUsernameAndPassword
}
