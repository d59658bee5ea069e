/*
 * Holds the sign-in screen's observable state as five LiveData fields, seeded in the constructor
 * so observers get a value as soon as they subscribe.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public final class AuthViewModel2 extends ViewModel {
    public final MutableLiveData<Integer> errorCode = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showSignInError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    public final MutableLiveData<Boolean> canRetry = new MutableLiveData<>();

    public AuthViewModel2() {
        // Starts in a loading state: error code 16, loading and progress on, sign-in error and
        // retry off.
        errorCode.setValue(16);
        isLoading.setValue(true);
        showSignInError.setValue(false);
        showProgress.setValue(true);
        canRetry.setValue(false);
    }
}
