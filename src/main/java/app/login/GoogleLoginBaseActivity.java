/*
 * Runs the Google login step at most once while loginStarted stays false: startLogin casts e() to
 * GoogleLoginHandler and passes it this activity, cast to FFGoogleLoginActivity.
 */
package app.login;

import com.adobe.firefly.login.FFGoogleLoginActivity;
import com.adobe.firefly.login.FFIMSLoginActivity;

public abstract class GoogleLoginBaseActivity extends FFIMSLoginActivity
{
    public boolean loginStarted;

    public GoogleLoginBaseActivity()
    {
        loginStarted = false;
    }

    @Override
    public final void startLogin()
    {
        if(!loginStarted)
        {
            // The flag is set before the handler call, so a nested startLogin during
            // handleGoogleLogin returns at once.
            loginStarted = true;
            ((GoogleLoginHandler)e()).handleGoogleLogin((FFGoogleLoginActivity)this);
            return;
        } else
        {
            return;
        }
    }
}
