/*
 * Starts a coroutine in the caller's lifecycle scope, on the io dispatcher taken from
 * dispatcherProvider, and runs a JumpTokenFetchCoroutine built from this launcher, the secret and
 * the callback; the work is tied to that lifecycle scope.
 */
package app.login

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import app.storage.DataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class AccessTokenLauncher(
    val applicationContext: Context,
    val serviceAccount: AccountSession,
    val dispatcherProvider: DataStore,
    val accessTokenTask: AccessTokenTask,
) {
    fun fetchAccessToken(
        lifecycleScope: LifecycleCoroutineScope,
        callback: ResultCallback,
        secret: String,
    ) {
        // The cast throws ClassCastException on the calling thread, before anything is launched,
        // if io is not a CoroutineDispatcher.
        val workerDispatcher = dispatcherProvider.io as CoroutineDispatcher
        lifecycleScope.launch(workerDispatcher) {
            JumpTokenFetchCoroutine(
                this@AccessTokenLauncher,
                secret,
                callback,
            )
                .run()
        }
    }

    interface ResultCallback {
        fun onSuccess(token: String)

        fun onFailure()
    }
}
