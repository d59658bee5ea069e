/*
 * Receives the activity that AppleLoginBaseActivity.startLogin passes on its first call.
 */
package app.login;

import com.adobe.firefly.login.FFAppleLoginActivity;

public interface AppleLoginHandler
{
    void handleAppleLogin(FFAppleLoginActivity ffappleloginactivity);
}
