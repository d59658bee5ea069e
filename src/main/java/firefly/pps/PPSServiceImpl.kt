/*
 * Fetches the signed-in user's profile. It reads the user id from the auth session, gets an access
 * token, and calls fetchProfile with the bearer token, client id and a JSON content type. Every
 * failure path returns null instead of throwing.
 */
package firefly.pps

import android.content.Context
import app.logging.FFLog
import app.login.AccessTokenTask
import app.login.AccountSession
import app.login.RefreshAccessTokenContinuation
import com.adobe.firefly.R
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

class PPSServiceImpl (
    private val context: Context,
    private val servicesAccount: AccountSession,
    private val ppsRestClient: PPSRestClient,
    private val accessTokenTask: AccessTokenTask
) {
    suspend fun getProfileData() : ProfileDataClass? {
        return try {
            val id = when (servicesAccount.isSignedIn) {
                true -> servicesAccount.sharedAuthManager.authSession.userProfile?.userId
                // Returns null before any token or network work when the account is signed out or
                // has no user id.
                false -> null
            } ?: return null

            // The access token is fetched synchronously before the request is made.
            val authHeader = "Bearer ${runBlocking(EmptyCoroutineContext) { RefreshAccessTokenContinuation(accessTokenTask)() }}"
            val clientId = context.getString(R.string.adobe_client_id)
            val response = ppsRestClient.restClient.fetchProfile(
                id,
                authHeader,
                clientId,
                "application/json"
            )

            // A null response or a non-success status both give null; a success body is cast to
            // the profile type without checks.
            if (response?.isSuccessful == true) {
                response.body() as ProfileDataClass?
            } else {
                null
            }
        } catch (e: Exception) {
            // Exceptions are logged and mapped to null, including those raised while the token is
            // fetched.
            FFLog.logException("PPS exception: ${e.message}", e)
            null
        }
    }
}
