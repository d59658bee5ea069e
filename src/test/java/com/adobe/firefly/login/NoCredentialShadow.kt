/*
 * Robolectric shadow for CredentialManager that makes every getCredential call fail with
 * TYPE_NO_CREDENTIAL. It takes effect only in tests that list it in @Config(shadows).
 */
package com.adobe.firefly.login

import android.content.Context
import android.credentials.CredentialManager
import android.credentials.GetCredentialException
import android.credentials.GetCredentialRequest
import android.credentials.GetCredentialResponse
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The device's credential service without a Google account: every request answers "no credential". */
@Implements(CredentialManager::class)
class NoCredentialShadow {
    /**
     * Ignores the request and the cancellation signal. The error goes through the caller's
     * executor, so the callback runs wherever that executor runs it, not inside this call.
     */
    @Implementation
    fun getCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: OutcomeReceiver<GetCredentialResponse, GetCredentialException>,
    ) = executor.execute { callback.onError(GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL)) }
}
