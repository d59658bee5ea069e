/*
 * Works like triggerGoogleLogin, but takes a ComponentActivity and reports to
 * SignInNativeCallback. The response goes through handleCredentialResponse, and only a
 * GetCredentialException is turned into onFailure.
 */
package com.adobe.firefly.login

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.activity.ComponentActivity

internal suspend fun GoogleCredentialHandler.triggerGoogleOneTapSignIn(
    activity: ComponentActivity,
    request: GetCredentialRequest,
    callback: SignInNativeCallback) {
    val credentialManager = CredentialManager.create(servicesAccount.context)
    try {
        val response =
            credentialManager.getCredential(activity, request)
        handleCredentialResponse(response, callback)
    } catch (e: GetCredentialException) {
        callback.onFailure()
    }
}
