/*
 * Runs the Microsoft login step at most once while loginStarted stays false: startLogin casts e()
 * to MicrosoftLoginHandler and passes it this activity, cast to FFMicrosoftLoginActivity.
 */
package app.login;

import com.adobe.firefly.login.FFIMSLoginActivity;
import com.adobe.firefly.login.FFMicrosoftLoginActivity;

public abstract class MicrosoftLoginBaseActivity extends FFIMSLoginActivity
{
    public boolean loginStarted;

    public MicrosoftLoginBaseActivity()
    {
        loginStarted = false;
    }

    @Override
    public final void startLogin()
    {
        if(!loginStarted)
        {
            // The flag is set before the handler call, so a nested startLogin during
            // handleMicrosoftLogin returns at once.
            loginStarted = true;
            ((MicrosoftLoginHandler)e()).handleMicrosoftLogin((FFMicrosoftLoginActivity)this);
            return;
        } else
        {
            return;
        }
    }
}
