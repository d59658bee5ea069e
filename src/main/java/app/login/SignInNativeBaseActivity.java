package app.login;

import app.BaseApplication;
import androidx.fragment.app.FragmentActivity;

public abstract class SignInNativeBaseActivity extends FragmentActivity
{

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
