/*
 * Receives the activity that LineLoginBaseActivity.startLogin passes on its first call.
 */
package app.login;

import com.adobe.firefly.login.FFLineLoginActivity;

public interface LineLoginHandler
{
    void handleLineLogin(FFLineLoginActivity fflinelogin);
}
