package com.adobe.creativesdk.foundation.internal.auth

import errors.AuthErrorCode
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent
import org.json.JSONObject
import app.webbridge.WebAppInterface

/**
 * The type of AuthCallbackRunnable whose classes are not in the build yet; it returns to
 * AuthCallbackRunnable with them.
 *
 * type picks the branch, and first and second are cast to that branch's types. A caller passing
 * mismatched arguments gets a ClassCastException from run().
 */
class AuthCallbackRunnableRoles(val type: Int, val first: Any, val second: Any) : Runnable {
    override fun run() {
        when (type) {
            else -> {
                val fileId = first as String
                val webAppInterface = second as WebAppInterface
                try {
                    // JSONObject.quote escapes fileId and wraps it in quotes, so ids containing
                    // quotes or backslashes still produce valid JSON.
                    val msg = "{\"id\":\"chunkRequested\",\"data\":{\"fileId\":${JSONObject.quote(fileId)}}}"
                    webAppInterface.onUnknownMessage(msg)
                } catch (exception: Throwable) {
                    "error in writeBase64Chunk with fileId: $fileId"
                }
            }
        }
    }
}
