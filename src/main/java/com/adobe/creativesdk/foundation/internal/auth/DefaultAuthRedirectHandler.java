/*
 * A concrete redirect handler that starts idle and uninitialized and ignores results given to
 * onResult.
 */
package com.adobe.creativesdk.foundation.internal.auth;

public class DefaultAuthRedirectHandler extends AuthRedirectHandler
{
    public DefaultAuthRedirectHandler(){
        this.inProgress = false;
        this.initialized = false;
    }

    @Override
	public void onResult(Object pendingResult)
	{
	}
}
