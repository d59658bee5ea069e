/*
 * Declares a public static slot for one AuthInstanceHolder, initially null, and no other state.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public final class AuthInstanceHolder
{
    public static AuthInstanceHolder instance = null;
}
