/*
 * Outcome flags an observer sets: sign-in succeeded, sign-in finished.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public final class AuthFlags {
    public boolean succeeded;
    public boolean completed;
}
