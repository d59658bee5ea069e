/*
 * Suspends while the credential manager clears its stored sign-in state. signOut launches this
 * without waiting for it to finish.
 */
package app.login

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager

class RemoveGoogleAccountCoroutine(private val credentialManager: CredentialManager) {

    suspend fun run() {
        credentialManager.clearCredentialState(ClearCredentialStateRequest())
    }
}
