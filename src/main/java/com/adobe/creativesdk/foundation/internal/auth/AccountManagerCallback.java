package com.adobe.creativesdk.foundation.internal.auth;

import app.auth.social.DeviceTokenListener;
import errors.AuthError;
import errors.AuthErrorCode;

/**
 * Forwards a SsoResult to an AuthResultCallback on onResult().
 */
public final class AccountManagerCallback implements DeviceTokenHelper.SsoCallback
{
	/**
	 * the callback to forward the result to.
	 */
	public final DeviceTokenListener callback;

	/**
	 * @param callback the callback to forward the result to.
	 */
	public AccountManagerCallback( DeviceTokenCallback callback ) { this.callback = callback; }

	@Override
	public final void onResult( DeviceTokenHelper.SsoResult result )
	{
		// A null result becomes a FROM_ACCOUNT_MANAGER error, and an explicit error is passed
		// through. Any other result must carry non-null params, since info is read directly.
		if( result == null ) {
			callback.onError( new AuthError( AuthErrorCode.ADOBE_AUTH_ERROR_CODE_FROM_ACCOUNT_MANAGER, null ) );
		} else if( result.error != null ) {
			callback.onError( result.error );
		} else {
			callback.onSuccess( result.params.deviceToken );
		}
	}
}
