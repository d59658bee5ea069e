/*
 * Builds AuthViewModel2 instances for a ViewModelProvider and rejects any class it cannot satisfy.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class AuthViewModelFactory2 implements ViewModelProvider.Factory {
    @NonNull
    @Override
    public final <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Any class AuthViewModel2 can be assigned to passes, so a request for ViewModel.class
        // also gets a fresh AuthViewModel2.
        if (modelClass.isAssignableFrom(AuthViewModel2.class)) {
            final AuthViewModel2 model = new AuthViewModel2();
            return (T) model;
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
