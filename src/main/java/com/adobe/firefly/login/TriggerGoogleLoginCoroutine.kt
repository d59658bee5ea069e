/*
 * Asks Credential Manager for a credential on behalf of the activity, suspending until the user
 * answers. It passes the response to handleCredentialResponse. A GetCredentialException, which
 * includes user cancellation, becomes onFailure, while any other exception propagates.
 */
package com.adobe.firefly.login

import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.appcompat.app.AppCompatActivity

internal suspend fun GoogleCredentialHandler.triggerGoogleLogin(
    activity: AppCompatActivity,
    request: GetCredentialRequest,
    callback: GoogleCredentialHandler.GoogleLoginCallback) {
    val credentialManager = CredentialManager.create(servicesAccount.context)
    try {
        val response =
            credentialManager.getCredential(activity, request)
        handleCredentialResponse(response, callback)
    } catch (e: GetCredentialException) {

        callback.onFailure()
    }
}
