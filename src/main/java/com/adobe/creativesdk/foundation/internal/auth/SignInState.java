/*
 * Holder for the sign-in parameters AuthSignInTask reads; the field may be null.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public final class SignInState
{
    public DeviceTokenHelper.SignInParams signInParams;

    public SignInState()
    {
    }
}
