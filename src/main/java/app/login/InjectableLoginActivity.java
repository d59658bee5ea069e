package app.login;

import androidx.appcompat.app.AppCompatActivity;

import com.adobe.firefly.login.FFIMSLoginActivity;

public abstract class InjectableLoginActivity extends AppCompatActivity
{

    public boolean started;

    public InjectableLoginActivity()
    {
        started = false;
        addOnContextAvailableListener(context -> startLogin());
    }

    public void startLogin()
    {
        if(!started)
        {
            started = true;
            ((IMSLoginHandler)e()).handleIMSLogin((FFIMSLoginActivity)this);
            return;
        } else
        {
            return;
        }
    }

    /**
     * The component (the Application) that injects this activity.
     */
    public final Object e() {
        return getApplication();
    }
}
