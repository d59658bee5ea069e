/*
 * Turns a Credential Manager response into either a Google ID token or a failure, reported through
 * GoogleLoginCallback.
 */
package com.adobe.firefly.login

import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialResponse
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import app.login.AccountSession

internal class GoogleCredentialHandler(val servicesAccount: AccountSession) {

    /**
     * Only a CustomCredential of the Google ID token type reaches onIdToken; a credential that is
     * not a CustomCredential triggers neither callback.
     */
    fun handleCredentialResponse(response: GetCredentialResponse, callback: GoogleLoginCallback) {
        val credential = response.credential
        if (credential is CustomCredential) {
            if (credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                try {
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    callback.onIdToken(googleIdTokenCredential.idToken)
                } catch (e: GoogleIdTokenParsingException) {
                    callback.onFailure()
                }
            } else {
                callback.onFailure()
            }
        }
    }

    interface GoogleLoginCallback{
        fun onIdToken(idToken: String)
        fun onFailure()
    }

}
