/*
 * Receives the activity that MicrosoftLoginBaseActivity.startLogin passes on its first call.
 */
package app.login;

import com.adobe.firefly.login.FFMicrosoftLoginActivity;

public interface MicrosoftLoginHandler
{
    void handleMicrosoftLogin(FFMicrosoftLoginActivity ffmicrosoftlogin);
}
