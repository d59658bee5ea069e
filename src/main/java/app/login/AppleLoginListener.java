/*
 * Adapter whose a(Context) ignores the context and calls startLogin on its AppleLoginBaseActivity,
 * which does nothing once loginStarted is true.
 */
package app.login;

import android.content.Context;

import f.b_2;

public final class AppleLoginListener
        implements b_2
{
    public AppleLoginListener(AppleLoginBaseActivity appleloginbaseactivity)
    {
        owner = appleloginbaseactivity;
    }

    @Override
    public final void a(Context context)
    {
        owner.startLogin();
    }

    public final AppleLoginBaseActivity owner;
}
