/*
 * Gson type token capturing HashMap<String, Boolean> so the generic type survives erasure.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class AdobeAuthIdentityManagementService$12 extends TypeToken<HashMap<String, Boolean>> {
    public AdobeAuthIdentityManagementService$12() {}
}
