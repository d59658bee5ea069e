/*
 * Empty marker interface; it declares nothing, so implementing it only adds the type.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public interface AuthEventMarker {
}
