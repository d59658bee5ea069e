/*
 * Fetches a jump token in two steps. First it waits for RefreshAccessTokenContinuation to produce
 * an access token, then it calls the IMS REST service with that token as a bearer header, a fixed
 * client id, the app name and the secret. Any failure becomes a logged null.
 */
package app.login

import android.content.Context
import android.util.Log
import app.ims.ImsRestClient
import com.adobe.firefly.R
import com.adobe.firefly.login.jumpToken.FFJumpToken
import java.util.Collections
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking

class AccessTokenTask(
    val context: Context,
    val serviceAccount: AccountSession,
) {
    val pendingCallbacks = Collections.synchronizedList(mutableListOf<CancellableContinuation<String>>())
    val errorMessage = "access token not refreshed"
    /**
     * Must be assigned before getJumpToken runs; otherwise reading it throws, and the generic
     * catch turns that into a logged null.
     */
    lateinit var imsRestClient: ImsRestClient

    /**
     * Returns null when the HTTP response is not successful, and also on any exception other than
     * cancellation, including
     * the IOException thrown when the token refresh fails.
     */
    suspend fun getJumpToken(secret: String): FFJumpToken? {
        return try {
            val defService = imsRestClient.imsService
            // runBlocking holds the current thread until the refresh resumes; an IOException from
            // the refresh escapes here and lands in the catch below.
            val accessToken =
                runBlocking {
                    "Bearer ${RefreshAccessTokenContinuation(this@AccessTokenTask).invoke()}"
                }
            val goAppId = context.getString(R.string.app_name)
            val response =
                defService.getJumpToken(
                    accessToken,
                    "clio-playground-web",
                    goAppId,
                    true,
                    secret,
                )
            if (response.isSuccessful) {
                response.body()
            } else {
                null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("AccessTokenTask", "Jump token exception: ${e.message}", e)
            null
        }
    }
}
