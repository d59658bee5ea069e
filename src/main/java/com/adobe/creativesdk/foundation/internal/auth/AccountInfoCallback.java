package com.adobe.creativesdk.foundation.internal.auth;

import android.content.Context;

/**
 * Turns the SSO lookup result into a DeviceAuthResult on the fragment's AuthSignInTask. The result
 * is delivered now if a host is attached; otherwise it is stored as pending.
 */
public final class AccountInfoCallback implements DeviceTokenHelper.SsoCallback
{
    public final BaseSignInFragment.DeviceCheckState checkState;

    public AccountInfoCallback( BaseSignInFragment.DeviceCheckState checkState ) { this.checkState = checkState; }

    @Override
    public final void onResult( DeviceTokenHelper.SsoResult result )
    {
        BaseSignInFragment fragment = checkState.fragment;
        // resultHolder must be an AuthSignInTask here, or the cast throws.
        AuthSignInTask task = (AuthSignInTask) fragment.resultHolder;

        // A null result is delivered only when a host is attached; otherwise it is dropped rather
        // than kept as pending.
        if( result == null ) {
            DeviceAuthResult authResult = new DeviceAuthResult();
            authResult.params = null;
            if( task.host != null ) {
                task.deliverResult( authResult );
            }
        } else if( result.pending ) {
            DeviceAuthResult authResult = new DeviceAuthResult();
            if( task.host == null ) {
                task.hasPendingResult = true;
                task.pendingResult = authResult;
            } else {
                task.deliverResult( authResult );
            }
        } else {
            // Recoverable params clear the session and are discarded, so the rest of this branch
            // treats the result as having no account.
            if( result.params != null && DeviceTokenHelper.isRecoverable( result.params ) ) {
                Context context = fragment.getActivity();
                DeviceTokenHelper.clearSession( context );
                result.params = null;
            }

            DeviceTokenHelper.SsoParams params = result.params;
            if( params != null && params.info != null ) {
                task.hasAccountInfo = true;
            }
            DeviceAuthResult authResult = new DeviceAuthResult();
            authResult.params = params;
            task.latestResult = authResult;
            if( task.host == null ) {
                // No receiver yet: keep the result until one is attached.
                task.hasPendingResult = true;
                task.pendingResult = authResult;
            } else {
                // The device ID is persisted only on immediate delivery, not when the result is
                // held as pending.
                if( params != null && params.deviceId != null ) {
                    AdobeAuthIdentityManagementService service = AdobeAuthIdentityManagementService.getInstance();
                    service.persistValue( service.deviceId = authResult.params.deviceId, "DeviceId" );
                }
                task.deliverResult( authResult );
            }
        }
    }
}
