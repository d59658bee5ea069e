/*
 * Reads an auth redirect URL's query parameters and turns them into a sign-in step. A code or
 * device_token value starts a token request through the shared identity service. An error
 * parameter either reports a user cancellation or tells the fragment the redirect failed.
 * inProgress is raised when a request starts and cleared by handleError, which reports to the
 * attached activity if one is set.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.net.UrlQuerySanitizer;

import app.storage.RedirectUrlValidator;

import errors.AuthError;
import errors.AuthErrorCode;

import java.util.List;

public abstract class AuthRedirectHandler
{
    public AdobeAuthSignInActivity activity;
	public boolean initialized;
	public boolean inProgress;
	public Object pendingResult;
	
	/**
	 * Every parameter pair is examined in order, and the result is true once any code or
	 * device_token pair passes URL validation.
	 */
	public final boolean handleRedirectUrl(String url, BaseSignInFragment fragment)
	{

		boolean handle;
		handle = false;

		UrlQuerySanitizer urlSanitizer = new UrlQuerySanitizer(url);
		List<UrlQuerySanitizer.ParameterValuePair> list = urlSanitizer.getParameterList();
		for (int i = 0; i < list.size(); i++)
		{
			UrlQuerySanitizer.ParameterValuePair pair = list.get(i);
			if (pair.mParameter.equals("code"))
			{
                if (RedirectUrlValidator.isValidRedirectUrl(url))
                {
                    String code = pair.mValue;

					// The cast requires the runtime object to be a DefaultAuthRedirectHandler; any
					// other subclass throws ClassCastException here.
					DefaultAuthRedirectHandler handler = (DefaultAuthRedirectHandler) this;
					handler.inProgress = true;
					AdobeAuthIdentityManagementService.getSharedInstance().loginWithAuthCode(code, new callbacks.IdentityCallback(2, handler));
					// The fragment is told the request started only after the login call has been
					// issued.
					fragment.onTokenRequestStarted();
					handle = true;
				}
			}
			else if (pair.mParameter.equals("device_token"))
			{
                if (RedirectUrlValidator.isValidRedirectUrl(url))
                {
                    String code = pair.mValue;

					// Only the text before the first '#' is sent, so "abc#xyz" yields "abc", and a
					// value with no '#' passes through whole.
					String[] tokens = code.split("#");
					code = tokens[0];

					DefaultAuthRedirectHandler handler = (DefaultAuthRedirectHandler) this;
					handler.inProgress = true;
					AdobeAuthIdentityManagementService.getSharedInstance().loginWithDeviceToken(code, new callbacks.IdentityCallback(2, handler));
					fragment.onTokenRequestStarted();
					handle = true;
				}
				else
				{
					// Unlike a rejected code, a rejected device token URL notifies the fragment.
					fragment.onRedirectFailed();
				}
			}
			else if (pair.mParameter.equals("error") && pair.mValue.equals("access_denied#"))
			{
				AuthError error = new AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_USER_CANCELLED, null);
				handleError(error);
			}
			else if (pair.mParameter.equals("error") && pair.mValue.equals("invalid_scope"))
			{
				fragment.onRedirectFailed();
			}
		}
		
		return handle;
	}
	
	public void handleError(AuthError authError)
	{
		// inProgress is cleared before reporting, so a later redirect is no longer seen as in
		// flight.
		this.inProgress = false;
        if(this.activity == null)
            AdobeAuthSignInActivity.postSignInError(authError);
        else
            this.activity.onSignInError(authError);
	}
	
	public void reset()
	{

	}
	
	public abstract void onResult(Object result);
}
