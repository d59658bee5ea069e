package authsession;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import errors.AuthErrorCode;

/**
 * A screen that the auth manager opens for sourceActivity, whose result comes back to it under
 * requestCode. Login mode 3 is the page of a continuable event (terms of use, email or age
 * verification) for the error code that raised it; a null redirectUri is the client's own.
 */
public final class AuthSessionLauncher {
    public int flags;
    public int requestCode;
    public Activity sourceActivity;
    public Context sourceContext;
    public Bundle extraParams;
    public AuthErrorCode errorCode;
    public String redirectUri;
    public boolean isSignUp;
    public int themeId;
    public long timeoutMillis;
    public int loginMode;
}
