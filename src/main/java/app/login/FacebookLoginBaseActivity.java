/*
 * Runs the Facebook login step at most once while loginStarted stays false: startLogin casts e()
 * to FacebookLoginHandler and passes it this activity, cast to FFFacebookLoginActivity.
 */
package app.login;

import com.adobe.firefly.login.FFFacebookLoginActivity;
import com.adobe.firefly.login.FFIMSLoginActivity;

public abstract class FacebookLoginBaseActivity extends FFIMSLoginActivity
{
    public boolean loginStarted;

    public FacebookLoginBaseActivity()
    {
        loginStarted = false;
    }

    @Override
    public final void startLogin()
    {
        if(!loginStarted)
        {
            // The flag is set before the handler call, so a nested startLogin during
            // handleFacebookLogin returns at once.
            loginStarted = true;
            ((FacebookLoginHandler)e()).handleFacebookLogin((FFFacebookLoginActivity)this);
            return;
        } else
        {
            return;
        }
    }
}
