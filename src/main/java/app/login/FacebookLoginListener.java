/*
 * Adapter whose a(Context) ignores the context and calls startLogin on its
 * FacebookLoginBaseActivity, which does nothing once loginStarted is true.
 */
package app.login;

import android.content.Context;

import f.b_2;

public final class FacebookLoginListener
        implements b_2
{
    public FacebookLoginListener(FacebookLoginBaseActivity facebookloginbaseactivity)
    {
        owner = facebookloginbaseactivity;
    }

    @Override
    public final void a(Context context)
    {
        owner.startLogin();
    }

    public final FacebookLoginBaseActivity owner;
}
