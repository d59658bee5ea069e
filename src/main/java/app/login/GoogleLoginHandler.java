/*
 * Receives the activity that GoogleLoginBaseActivity.startLogin passes on its first call.
 */
package app.login;

import com.adobe.firefly.login.FFGoogleLoginActivity;

public interface GoogleLoginHandler
{
    void handleGoogleLogin(FFGoogleLoginActivity ffgooglelogin);
}
