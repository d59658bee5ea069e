package com.adobe.creativesdk.foundation.internal.auth;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.x_2;

/**
 * Sign-in screen state; the constructor passes each of the five fields a first value, with
 * errorCode starting at 16.
 */
public final class AuthViewModel2 extends ViewModel {
    public final x_2<Integer> errorCode = new x_2<>();
    public final x_2<Boolean> isLoading = new x_2<>();
    public final x_2<Boolean> showSignInError = new x_2<>();
    public final x_2<Boolean> showProgress = new x_2<>();
    public final x_2<Boolean> canRetry = new x_2<>();

    public AuthViewModel2() {
        errorCode.k(16);
        isLoading.k(true);
        showSignInError.k(false);
        showProgress.k(true);
        canRetry.k(false);
    }
}
