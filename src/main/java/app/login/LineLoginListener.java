/*
 * Adapter whose a(Context) ignores the context and calls startLogin on its LineLoginBaseActivity,
 * which does nothing once loginStarted is true.
 */
package app.login;

import android.content.Context;

import f.b_2;

public final class LineLoginListener
        implements b_2
{
    public LineLoginListener(LineLoginBaseActivity linelogin)
    {
        owner = linelogin;
    }

    @Override
    public final void a(Context context)
    {
        owner.startLogin();
    }

    public final LineLoginBaseActivity owner;
}
