/*
 * Runs the Apple login step at most once while loginStarted stays false: startLogin casts e() to
 * AppleLoginHandler and passes it this activity, cast to FFAppleLoginActivity.
 */
package app.login;

import com.adobe.firefly.login.FFAppleLoginActivity;
import com.adobe.firefly.login.FFIMSLoginActivity;

public abstract class AppleLoginBaseActivity extends FFIMSLoginActivity
{
    public boolean loginStarted;

    public AppleLoginBaseActivity()
    {
        loginStarted = false;
    }

    @Override
    public final void startLogin()
    {
        if(!loginStarted)
        {
            // The flag is set before the handler call, so a nested startLogin during
            // handleAppleLogin returns at once.
            loginStarted = true;
            ((AppleLoginHandler)e()).handleAppleLogin((FFAppleLoginActivity)this);
            return;
        } else
        {
            return;
        }
    }
}
