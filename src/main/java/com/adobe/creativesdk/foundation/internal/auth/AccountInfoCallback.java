/*
 * Routes the outcome of the device SSO check started by BaseSignInFragment.verifyDeviceState to
 * the session's sign-in task. Every branch builds a SignInState. It then either hands that state
 * to the task at once or, when the task has no activity, stores it as the task's pending result
 * and marks the task initialized. Recoverable sign-in parameters clear the stored session first
 * and are then reported as absent.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;

public final class AccountInfoCallback implements DeviceTokenHelper.SsoCallback
{
    public final BaseSignInFragment.DeviceCheckState checkState;

    public AccountInfoCallback( BaseSignInFragment.DeviceCheckState checkState ) { this.checkState = checkState; }

    @Override
    public final void onResult( DeviceTokenHelper.SsoResult result )
    {
        BaseSignInFragment fragment = checkState.fragment;
        // resultHolder is taken from the session's sign-in task in prepare() and must be an
        // AuthSignInTask here, or the cast throws.
        AuthSignInTask task = (AuthSignInTask) fragment.resultHolder;

        // A null result is delivered now when a host is attached; otherwise it is kept as
        // pending.
        if( result == null ) {
            SignInState authResult = new SignInState();
            authResult.signInParams = null;
            if( task.activity != null ) {
                task.onResult( authResult );
            } else {
                task.initialized = true;
                task.pendingResult = authResult;
            }
        } else if( result.pending ) {
            SignInState authResult = new SignInState();
            if( task.activity == null ) {
                task.initialized = true;
                task.pendingResult = authResult;
            } else {
                task.onResult( authResult );
            }
        } else {
            // Example: recoverable params clear the session through the fragment's activity, so
            // the result built below carries null signInParams, just like a null result.
            if( result.params != null && DeviceTokenHelper.isRecoverable( result.params ) ) {
                Context context = fragment.getActivity();
                DeviceTokenHelper.clearSession( context );
                result.params = null;
            }

            DeviceTokenHelper.SignInParams params = result.params;
            SignInState authResult = new SignInState();
            authResult.signInParams = params;
            if( task.activity == null ) {
                // No receiver yet: keep the result until one is attached.
                task.initialized = true;
                task.pendingResult = authResult;
            } else {
                // The device id is set on the shared service and persisted under "DeviceId" only
                // on this immediate-delivery path, before the task sees the result.
                if( params != null && params.deviceId != null ) {
                    AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.getSharedInstance();
                    service.persistValue( service.deviceId = authResult.signInParams.deviceId, "DeviceId" );
                }
                task.onResult( authResult );
            }
        }
    }
}
