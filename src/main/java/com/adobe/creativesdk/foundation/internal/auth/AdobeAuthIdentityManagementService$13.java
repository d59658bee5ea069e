/*
 * Gson type token for a plain Object, letting Gson choose default types.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import com.google.gson.reflect.TypeToken;

class AdobeAuthIdentityManagementService$13 extends TypeToken<Object> {
    public AdobeAuthIdentityManagementService$13() {}
}
