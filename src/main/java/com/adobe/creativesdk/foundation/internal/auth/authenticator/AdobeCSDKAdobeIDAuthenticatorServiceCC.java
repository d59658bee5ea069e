/*
 * A bound service that, on each bind, creates a new AccountAuthenticator and returns that
 * authenticator's binder.
 */
package com.adobe.creativesdk.foundation.internal.auth.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdobeCSDKAdobeIDAuthenticatorServiceCC extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        AccountAuthenticator accountAuthenticator = new AccountAuthenticator(this);
        return accountAuthenticator.getIBinder();
    }
}
