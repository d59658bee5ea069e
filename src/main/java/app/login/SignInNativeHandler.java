/*
 * Receives the activity that SignInNativeListener passes on the first context-available event.
 */
package app.login;

import com.adobe.firefly.login.FFSignInNativeActivity;

public interface SignInNativeHandler
{
    void handleSignInNative(FFSignInNativeActivity ffsignin);
}
