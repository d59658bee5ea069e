/*
 * Creates AuthViewModel for a ViewModelProvider; a requested class to which AuthViewModel cannot
 * be assigned throws IllegalArgumentException.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class AuthViewModelFactory
        implements ViewModelProvider.Factory
{
    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass)
    {
        // Also accepts supertypes such as ViewModel itself, returning an AuthViewModel for them.
        if (modelClass.isAssignableFrom(com.adobe.creativesdk.foundation.internal.auth.AuthViewModel.class))
        {
            return (T) new AuthViewModel();
        }
        else
        {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
