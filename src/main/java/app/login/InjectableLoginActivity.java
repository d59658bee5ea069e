/*
 * Starts IMS login as soon as the activity has a context: the constructor registers a listener
 * that calls startLogin, which looks up the component through e() and hands this activity to its
 * IMSLoginHandler once while started is false.
 */
package app.login;

import app.BaseApplication;
import androidx.appcompat.app.AppCompatActivity;

import com.adobe.firefly.login.FFIMSLoginActivity;

public abstract class InjectableLoginActivity extends AppCompatActivity
{

    public boolean started;

    public InjectableLoginActivity()
    {
        started = false;
        // The lambda ignores its context; registering here in the constructor is what ties the
        // first login to context availability.
        addOnContextAvailableListener(context -> startLogin());
    }

    public void startLogin()
    {
        if(!started)
        {
            // Set before the handler call, so a re-entrant startLogin from inside handleIMSLogin
            // returns at once.
            started = true;
            ((IMSLoginHandler)e()).handleIMSLogin((FFIMSLoginActivity)this);
            return;
        } else
        {
            return;
        }
    }

    /**
     * The component that injects this activity, from the Application.
     */
    public final Object e() {
        // Requires the Application to be a BaseApplication, otherwise the cast throws.
        return ((BaseApplication) getApplication()).activityComponent(this);
    }
}
