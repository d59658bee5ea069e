/*
 * Trades an auth code for a jump token through the handler's task, then reports on the main
 * dispatcher. On success, the callback gets the jump value and a local sign-in broadcast is sent.
 * On a null token, the account is signed out first, then onFailure is called.
 */
package app.login

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.withContext

class JumpTokenFetchCoroutine(
    private val handler: AccessTokenLauncher,
    private val authCode: String,
    private val resultCallback: AccessTokenLauncher.ResultCallback,
) {

    suspend fun run() {
        val jumpToken = handler.accessTokenTask.getJumpToken(authCode)
        if (jumpToken != null) {
            withContext(handler.dispatcherProvider.main) {
                val jump = jumpToken.jump
                resultCallback.onSuccess(jump)
                val intent = Intent("com.adobe.firefly.signInSuccessful")
                LocalBroadcastManager.getInstance(handler.applicationContext).sendBroadcast(intent)
            }
        } else {
            // The sign-out runs on the caller's dispatcher, before the switch to main.
            handler.serviceAccount.signOut()
            withContext(handler.dispatcherProvider.main) {
                resultCallback.onFailure()
            }
        }
    }
}
