/*
 * Runs native sign-in once for its owner: on the first onContextAvailable it sets owner.started
 * and passes the owner, cast to FFSignInNativeActivity, to the SignInNativeHandler from owner.e().
 */
package app.login;

import android.content.Context;

import com.adobe.firefly.login.FFSignInNativeActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class SignInNativeListener
        implements OnContextAvailableListener
{
    public SignInNativeListener(SignInNativeBaseActivity signinnativebaseactivity)
    {
        owner = signinnativebaseactivity;
    }

    @Override
    public final void onContextAvailable(Context context)
    {
        if(!owner.started)
        {
            // Set before the handler runs, so a nested event during handleSignInNative does
            // nothing.
            owner.started = true;
            ((SignInNativeHandler)owner.e()).handleSignInNative((FFSignInNativeActivity)owner);
            return;
        } else
        {
            return;
        }
    }

    public final SignInNativeBaseActivity owner;
}
