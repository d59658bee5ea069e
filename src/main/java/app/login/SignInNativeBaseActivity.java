/*
 * Starts native sign-in when the activity gains a context: the constructor registers a
 * SignInNativeListener, which reads and sets started and resolves the handler through e().
 */
package app.login;

import app.BaseApplication;
import androidx.appcompat.app.AppCompatActivity;

public abstract class SignInNativeBaseActivity extends AppCompatActivity
{

    /**
     * Public because SignInNativeListener reads and writes it; false until the first
     * onContextAvailable.
     */
    public boolean started;

    public SignInNativeBaseActivity()
    {
        started = false;
        addOnContextAvailableListener(new SignInNativeListener(this));
    }

    /**
     * The component that injects this activity, from the Application.
     */
    public final Object e() {
        return ((BaseApplication) getApplication()).activityComponent(this);
    }
}
