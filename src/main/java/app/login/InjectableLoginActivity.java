package app.login;

import android.os.Bundle;

import app.actions.ContextReadyListener;

import com.adobe.firefly.login.FFIMSLoginActivity;

public abstract class InjectableLoginActivity extends j.e_2
        implements J8.b_2
{

    public volatile G8.a_2 componentManager;
    public final Object lock = new Object();
    public boolean started;

    public InjectableLoginActivity()
    {
        started = false;
        u(new ContextReadyListener(this, 1));
    }

    public final G8.a_2 getComponentManager()
    {
        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // manager, and the second check under the lock keeps two threads from each creating one.
        if(componentManager == null)
            synchronized(lock)
            {
                if(componentManager == null)
                    componentManager = new G8.a_2(this);
            }
        return componentManager;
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

    @Override
    public final Object e() {
        return getComponentManager().e();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the application does not implement J8.b_2, lifecycleHolder stays null and onDestroy
        // has nothing to clear.
        if (getApplication() instanceof J8.b_2) {
            lifecycleHolder = getComponentManager().b();
            // j() is stored only when a() holds, and onDestroy clears it again.
            if (lifecycleHolder.a()) {
                lifecycleHolder.p = j();
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (lifecycleHolder != null) {
            lifecycleHolder.p = null;
        }
    }

    @Override
    public final androidx.lifecycle.U_2 v() {
        return F8.a_2.a(this, super.v());
    }

    public G4.d_2 lifecycleHolder;
}
