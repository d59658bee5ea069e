/*
 * Receives the activity that InjectableLoginActivity.startLogin passes when started is first set.
 */
package app.login;

import com.adobe.firefly.login.FFIMSLoginActivity;

public interface IMSLoginHandler
{
    void handleIMSLogin(FFIMSLoginActivity ffimsloginactivity);
}
