package com.adobe.creativesdk.foundation.adobeinternal.tokenleak;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

/**
 * One Runnable for three jobs picked by kind: 0 observes the TLP toggle, 1 runs a task and reports
 * its exception, any other value sets up a DiskCache. Kinds 1 and up wait in
 * TokenLeakPolicyTaskRoles for their classes.
 */
public final class TokenLeakPolicyTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object context;

    public TokenLeakPolicyTask(int kind, Object target, Object context) {
        this.kind = kind;
        this.target = target;
        this.context = context;
    }

    @Override
    public final void run()
    {
        switch (this.kind)
        {
            case 0:
                TokenLeakPolicyManager2 manager = (TokenLeakPolicyManager2)this.target;
                LifecycleOwner lifecycle = manager.lifecycle;
                // Each toggled value is forwarded to onFeatureToggled with this manager.
                Observer<Boolean> observer = value -> TokenLeakPolicyManager2.onFeatureToggled(manager, value);
                LiveData<Boolean> tlpToggle = (LiveData<Boolean>)this.context;
                tlpToggle.observe(lifecycle, observer);
                break;
        }
        return;
    }

}
