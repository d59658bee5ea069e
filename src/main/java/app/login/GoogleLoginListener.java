/*
 * Adapter whose a(Context) ignores the context and calls startLogin on its
 * GoogleLoginBaseActivity, which does nothing once loginStarted is true.
 */
package app.login;

import android.content.Context;

import f.b_2;

public final class GoogleLoginListener
        implements b_2
{
    public GoogleLoginListener(GoogleLoginBaseActivity googleloginbaseactivity)
    {
        owner = googleloginbaseactivity;
    }

    @Override
    public final void a(Context context)
    {
        owner.startLogin();
    }

    public final GoogleLoginBaseActivity owner;
}
