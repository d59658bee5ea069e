/*
 * Runs the Line login step at most once while loginStarted stays false: startLogin casts e() to
 * LineLoginHandler and passes it this activity, cast to FFLineLoginActivity.
 */
package app.login;

import com.adobe.firefly.login.FFIMSLoginActivity;
import com.adobe.firefly.login.FFLineLoginActivity;

public abstract class LineLoginBaseActivity extends FFIMSLoginActivity
{
    public boolean loginStarted;

    public LineLoginBaseActivity()
    {
        loginStarted = false;
    }

    @Override
    public final void startLogin()
    {
        if(!loginStarted)
        {
            // The flag is set before the handler call, so a nested startLogin during
            // handleLineLogin returns at once.
            loginStarted = true;
            ((LineLoginHandler)e()).handleLineLogin((FFLineLoginActivity)this);
            return;
        } else
        {
            return;
        }
    }
}
