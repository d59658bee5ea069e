/*
 * Suspends until an access token can be given. If the account is signed in and AuthSessionManager
 * reports authentication, it resumes at once with the shared service's token. If the account is
 * signed in but no token is available, it asks the auth session to refresh, re-reads the token,
 * and fails with IOException(errorMessage) when it is still missing. If the account is not signed
 * in, it resumes with the errorMessage text instead of a token.
 */
package app.login

import auth.identity.AuthResponseHandler
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class RefreshAccessTokenContinuation(val tokenTask: AccessTokenTask) {
    suspend operator fun invoke(): String =
        suspendCancellableCoroutine { cont ->
            val account = tokenTask.serviceAccount
            var success = false
            val signedIn = account.isSignedIn
            val imsToken =
                if (signedIn && AuthSessionManager.isAuthenticated()) {
                    AdobeAuthIdentityManagementService.getSharedInstance().accessToken
                } else {
                    null
                }
            val defaultToken = tokenTask.errorMessage

            if (imsToken == null &&
                account.isSignedIn
            ) {
                if (account.isSignedIn) {
                    val authHandler = account.sharedAuthManager.authSession
                    // handler is given both the task and cont, so a refresh response can reach the
                    // continuation through it; when refreshAccount returns false, this block does
                    // not resume cont.
                    val handler = AuthResponseHandler()
                    handler.callback = tokenTask
                    handler.service = cont
                    success = authHandler.refreshAccount(handler)

                    if (success) {
                        val finalToken =
                            if (account.isSignedIn && AuthSessionManager.isAuthenticated()) {
                                AdobeAuthIdentityManagementService.getSharedInstance().accessToken
                            } else {
                                null
                            }
                        // isActive is checked so that a continuation already resumed, for example
                        // through handler, or already cancelled is not resumed a second time.
                        if (finalToken != null && cont.isActive) {
                            cont.resume(finalToken)
                        } else if (cont.isActive) {
                            cont.resumeWithException(IOException(defaultToken))
                        }
                    }
                } else {
                    if (cont.isActive) {
                        cont.resumeWithException(IOException(defaultToken))
                    }
                    success = false
                }
                "[CSDK][refreshAccount] -- ${if (success) "passed" else "failed"}"
                if (success && account.isSignedIn) {}
            } else if (cont.isActive) {
                cont.resume(imsToken ?: defaultToken)
            }
        }
}
