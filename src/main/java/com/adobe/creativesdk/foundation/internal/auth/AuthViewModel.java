/*
 * Holds two LiveData streams for an auth screen: the account deletion workflow state and the
 * latest AuthError. Both start without a value.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import errors.AuthError;

public final class AuthViewModel extends ViewModel
{
    public final MutableLiveData<AccountDeletionWorkflow.WorkflowState> resultLiveData;
    public final MutableLiveData<AuthError> errorLiveData;

    public AuthViewModel()
    {
        this.resultLiveData = new MutableLiveData<>();
        this.errorLiveData = new MutableLiveData<>();
    }
}
