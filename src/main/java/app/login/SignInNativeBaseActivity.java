package app.login;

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
     * The component (the Application) that injects this activity.
     */
    public final Object e() {
        return getApplication();
    }
}
