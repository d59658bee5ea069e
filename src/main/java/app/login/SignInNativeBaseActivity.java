package app.login;

import android.os.Bundle;

public abstract class SignInNativeBaseActivity extends c2.o_2
        implements J8.b_2
{

    public volatile G8.a_2 componentManager;
    public final Object lock = new Object();
    public boolean started;

    public SignInNativeBaseActivity()
    {
        started = false;
        u(new SignInNativeListener(this));
    }

    public final G8.a_2 getComponentManager()
    {
        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // manager, and the second check under the lock prevents a duplicate.
        if(componentManager == null)
            synchronized(lock)
            {
                if(componentManager == null)
                    componentManager = new G8.a_2(this);
            }
        return componentManager;
    }

    @Override
    public final Object e() {
        return getComponentManager().e();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the application does not implement J8.b_2, lifecycleHolder stays null and onDestroy
        // skips the clearing step.
        if (getApplication() instanceof J8.b_2) {
            lifecycleHolder = getComponentManager().b();
            if (lifecycleHolder.a()) {
                lifecycleHolder.p = j();
            }
        }
    }

    public final void onDestroy() {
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
