/*
 * Handles auth view events for one access-token request: onReset asks the owning
 * AccessTokenLauncher to fetch again with the same scope, result callback and account key, while
 * onSignInResult reports failure to that callback.
 */
package app.login;

import androidx.lifecycle.LifecycleCoroutineScope;
import app.storage.BaseProfileException;
import com.adobe.creativesdk.foundation.internal.auth.AuthViewCallback;
import kotlinx.coroutines.CoroutineScope;

public final class SignInCallback implements AuthViewCallback {

  public final AccessTokenLauncher owner;
  /**
   * Declared as CoroutineScope but always holds the LifecycleCoroutineScope given to the
   * constructor.
   */
  public final CoroutineScope lifecycleOwner;
  public final AccessTokenLauncher.ResultCallback callback;
  public final String accountKey;

  public SignInCallback(AccessTokenLauncher actionlistener, LifecycleCoroutineScope lifecycle, AccessTokenLauncher.ResultCallback ActionListener_ResultCallback, String s) {
    owner = actionlistener;
    lifecycleOwner = lifecycle;
    callback = ActionListener_ResultCallback;
    accountKey = s;
  }

  @Override
  public final void onReset() {
    // This cast cannot fail, because the constructor only accepts a LifecycleCoroutineScope.
    LifecycleCoroutineScope lifecycle = (LifecycleCoroutineScope) lifecycleOwner;
    // Arguments are reused unchanged, so each reset issues another fetchAccessToken call identical
    // to the others.
    owner.fetchAccessToken(lifecycle, callback, accountKey);
  }

  @Override
  public final void onSignInResult(BaseProfileException error) {
    String.valueOf(error);
    // Every error ends in onFailure, and no error details reach the callback.
    callback.onFailure();
  }
}
