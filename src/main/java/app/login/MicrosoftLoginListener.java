/*
 * Adapter whose a(Context) ignores the context and calls startLogin on its
 * MicrosoftLoginBaseActivity, which does nothing once loginStarted is true.
 */
package app.login;

import android.content.Context;

import f.b_2;

public final class MicrosoftLoginListener
        implements b_2
{
    public MicrosoftLoginListener(MicrosoftLoginBaseActivity microsoftloginbaseactivity)
    {
        owner = microsoftloginbaseactivity;
    }

    @Override
    public final void a(Context context)
    {
        owner.startLogin();
    }

    public final MicrosoftLoginBaseActivity owner;
}
