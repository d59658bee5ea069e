/*
 * Handles the HTTP responses of a social sign-in token exchange and, in a second role, the outcome
 * of a token refresh. In the sign-in role, onResponse reads token_type from a 200 body and hands
 * the token to the service's device-token or auth-code login. onError(NetworkError) turns
 * throttling, error types in the body, bad JSON and empty bodies into AuthError reports on the
 * callback. In the refresh role, onError(AuthError) fails or parks a suspended coroutine belonging
 * to the access-token task. Both roles share the untyped service and callback fields, so each
 * method must be reached only in the role whose types it casts them to.
 */
package auth.identity

import errors.AuthErrorCode
import errors.AuthError
import app.auth.HttpResponse
import app.auth.HttpResponseListener
import app.auth.social.DeviceTokenListener
import app.errors.NetworkError
import app.errors.RetryLaterException
import app.login.AccessTokenTask
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AuthCallback
import com.adobe.creativesdk.foundation.internal.auth.SocialLoginCallback
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Collections

/**
 * The response of a social token exchange: service is the auth service and callback the sign-in's
 * callback; or the result of a token refresh for the jump-token task: service is the waiting
 * continuation and callback the task. Both are cast where they are used. Its other roles wait in
 * AuthResponseHandlerRoles.
 */
class AuthResponseHandler : HttpResponseListener, DeviceTokenListener<String, AuthError> {

    /**
     * Holds the identity service in the sign-in role, or the waiting CancellableContinuation in
     * the refresh role.
     */
    var service: Any? = null
    var callback: Any? = null

    /**
     * Leaves both fields null. They must be assigned before any handler except onSuccess runs,
     * since the handlers cast them.
     */
    constructor()
    constructor(service: AdobeAuthIdentityManagementService, callback: SocialLoginCallback) {
        this.service = service
        this.callback = callback
    }

    override fun onError(error: NetworkError) {
        // A 429 status skips body parsing entirely and reports the service's throttle error.
        if (error.statusCode == 429) {
            val authCallback = callback as AuthCallback
            authCallback.onError((service as AdobeAuthIdentityManagementService).createThrottleError(error))
            return
        }
        val response = error.response

        // A missing response or body goes to the Invalid Server Response branch below.
        val errorString: String? = response?.body
        val errorInfo = HashMap<String, Any>()

        if (errorString != null) {
            try {
                // A body that is not JSON throws here and is passed to handleJsonError with the
                // service and callback.
                val errorJson = JSONObject(errorString)
                // The whole raw body, not a parsed field, becomes the description in every error
                // reported from this JSON.
                errorInfo["error_description"] = errorString

                // Valid JSON without error_type reports nothing to the callback.
                if (errorJson.has("error_type")) {
                    val errorType = errorJson.getString("error_type")

                    // recoverable_sdk clears the idp token before reporting; recoverable_user leaves
                    // it; any other value reports an unknown error.
                    when (errorType) {
                        "recoverable_sdk" -> {
                            (service as AdobeAuthIdentityManagementService).idpToken = null
                            (callback as AuthCallback).onError(
                                AuthError(
                                    AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SOCIAL_LOGIN_RECOVERABLE_SDK,
                                    errorInfo
                                )
                            )
                        }

                        "recoverable_user" -> {
                            val adobeAuthIdentityManagementService = service as AdobeAuthIdentityManagementService
                            adobeAuthIdentityManagementService.idpToken =
                                adobeAuthIdentityManagementService.idpToken
                            (callback as AuthCallback).onError(
                                AuthError(
                                    AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SOCIAL_LOGIN_RECOVERABLE_USER,
                                    errorInfo
                                )
                            )
                        }
                        else -> {
                            // Any other error type is treated as unrecoverable
                            (callback as AuthCallback).onError(
                                AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, errorInfo)
                            )
                        }
                    }
                }
            } catch (e: JSONException) {
                // The response body is not valid JSON
                AdobeAuthIdentityManagementService.handleJsonError(
                    service as AdobeAuthIdentityManagementService,
                    e,
                    callback as AuthCallback
                )
            }
        } else {
            // We didn't get a valid server response
            errorInfo["error_description"] = "Invalid Server Response"
            val authErrorInfo = AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, errorInfo)

            (callback as AuthCallback).onError(authErrorInfo)
        }
    }

    /**
     * Only status 200 is parsed; any other status is reported with its code.
     */
    override fun onResponse(response: HttpResponse) {
        if (response.statusCode == 200) {
            try {
                (service as AdobeAuthIdentityManagementService).idpToken = null
                val stringData = response.body
                Collections.emptyMap<String, String>()

                // A token was received; it is handed to the service according to its type.
                val jsonObj = JSONObject(stringData)
                // Stays null when token_type is absent or getString rejects its value, which leads
                // to the unknown-error report.
                var tokenType: String? = null
                if (jsonObj.has("token_type")) {
                    tokenType = try {
                        jsonObj.getString("token_type")
                    } catch (e: JSONException) {
                        null
                    }
                }

                if (tokenType == null) {
                    val errorDict = HashMap<String, Any>()
                    errorDict["error_description"] = "Invalid Server Response"

                    val authErrorInfo =
                        AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, errorDict)
                    (callback as AuthCallback).onError(authErrorInfo)
                } else {
                    // Any other token_type ends here without a call to the service or the
                    // callback.
                    if (tokenType == "device" || tokenType == "authorization_code") {
                        // Stays null when token is absent or unreadable, and the null is still
                        // passed to the login call.
                        var accessToken: String? = null
                        if (jsonObj.has("token")) {
                            try {
                                accessToken = jsonObj.getString("token")
                            } catch (e: JSONException) {
                                accessToken = null
                            }
                        }

                        // device tokens go to loginWithDeviceToken, authorization_code tokens to
                        // loginWithAuthCode, each with the callback.
                        if (tokenType == "device") {
                            (service as AdobeAuthIdentityManagementService).loginWithDeviceToken(
                                accessToken,
                                callback as AuthCallback
                            )
                        } else {
                            (service as AdobeAuthIdentityManagementService).loginWithAuthCode(
                                accessToken,
                                callback as AuthCallback
                            )
                        }
                    }
                }
            } catch (e: JSONException) {
                // The response body is not valid JSON
                val errorDict = HashMap<String, Any>()
                // Bad JSON reports an unknown error to the callback here, then also hands the
                // exception to handleJsonError with the same callback.
                errorDict["error_description"] = "Invalid Server Response"

                val authErrorInfo = AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, errorDict)
                (callback as AuthCallback).onError(authErrorInfo)

                AdobeAuthIdentityManagementService.handleJsonError(
                    service as AdobeAuthIdentityManagementService,
                    e,
                    callback as AuthCallback
                )
            }
        } else {
            // We didn't get a valid server response
            val errorDict = HashMap<String, Any>()
            // For example, a 500 status yields "Invalid Server Response with Network Code: 500".
            errorDict["error_description"] =
                "Invalid Server Response with Network Code: " + response.statusCode

            val authErrorInfo = AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, errorDict)
            (callback as AuthCallback).onError(authErrorInfo)
        }
    }

    override fun onSuccess(json: String) {
        // Nothing to do on success.
    }

    /**
     * Terms, email and age verification park the continuation in pendingCallbacks; service down
     * fails it with RetryLaterException; any other code fails it with IOException carrying the
     * task's error message.
     */
    override fun onError(e: AuthError) {
        // In this role callback is the AccessTokenTask and service the coroutine suspended on the
        // token. The casts throw if the handler was built for sign-in.
        val task = callback as AccessTokenTask
        @Suppress("UNCHECKED_CAST")
        val continuation = service as CancellableContinuation<String>

        when (e.errorCode) {
            // These continuations are not resumed here; they stay suspended in the task's
            // pendingCallbacks.
            AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UPDATED_TOU,
            AuthErrorCode.ADOBE_AUTH_ERROR_CODE_EMAIL_VERIFICATION,
            AuthErrorCode.ADOBE_AUTH_ERROR_CODE_AGE_VERIFICATION -> task.pendingCallbacks.add(continuation)

            AuthErrorCode.ADOBE_AUTH_ERROR_CODE_SERVICE_DOWN -> {
                // isActive keeps a continuation that was already resumed or cancelled from being
                // resumed again, which would throw.
                if (continuation.isActive) {
                    val p = e.details
                    val retryTime = p?.get("retry_interval") as String?
                    continuation.resumeWith(Result.failure(RetryLaterException("ErrorCode_429")))
                }
            }

            else -> if (continuation.isActive) continuation.resumeWith(
                Result.failure(
                    IOException(
                        task.errorMessage
                    )
                )
            )
        }
    }
}
