package app.login;

import app.actions.JumpTokenHandler;
import com.adobe.creativesdk.foundation.internal.auth.n0_2;

public final class SignInCallback implements n0_2 {

  public final ActionListener owner;
  public final coroutine.E_2 lifecycleOwner;
  public final ActionListener.ResultCallback callback;
  public final String accountKey;

  public SignInCallback(ActionListener actionlistener, androidx.lifecycle.n_2 lifecycle, JumpTokenHandler ActionListener_ResultCallback, String s) {
    owner = actionlistener;
    lifecycleOwner = lifecycle;
    callback = ActionListener_ResultCallback;
    accountKey = s;
  }

  @Override
  public final void a() {
    // This cast cannot fail, because the constructor only accepts an n_2.
    androidx.lifecycle.n_2 lifecycle = (androidx.lifecycle.n_2) lifecycleOwner;
    owner.continueSignIn(lifecycle, callback, accountKey);
  }

  @Override
  public final void b(H3.a_2 error) {
    String.valueOf(error);
    // Every error ends in onError, and no error details reach the callback.
    callback.onError();
  }
}
