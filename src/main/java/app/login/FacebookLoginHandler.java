/*
 * Receives the activity that FacebookLoginBaseActivity.startLogin passes on its first call.
 */
package app.login;

import com.adobe.firefly.login.FFFacebookLoginActivity;

public interface FacebookLoginHandler
{
    void handleFacebookLogin(FFFacebookLoginActivity ffFacebookloginactivity);
}
