/*
 * Runnable that picks its work from the type code fixed at construction and casts arg1 and arg2 to
 * the types that code needs. It can show an auth error in a fragment, send an SSL-error analytics
 * event, run a policy fetch on an executor, hand a finished download to the web bridge's file
 * writer, or post a chunk-request message to the bridge. A code with no branch, such as
 * JOB_FINISH, UPLOAD_FILE or FRAGMENT_OP, makes run do nothing. Arguments of the wrong type throw
 * ClassCastException only when run is called.
 */
package app.tasks

import android.net.http.SslError
import android.util.Log
import com.adobe.creativesdk.foundation.adobeinternal.tokenleak.TokenLeakPolicyManager2
import errors.AuthErrorCode
import app.webbridge.DownloadState
import app.webbridge.WebAppInterface
import org.json.JSONObject
import java.util.concurrent.ExecutorService

class ActionTask : Runnable {
    val type: Int
    val arg1: Any
    val arg2: Any

    constructor(code: Int, obj: Any, obj2: Any) {
        type = code
        this.arg1 = obj
        this.arg2 = obj2
    }

    override fun run() {
        when (type) {
            ERROR_UI -> {
                val accountDeletionFragment =
                    arg1 as com.adobe.creativesdk.foundation.internal.auth.AccountDeletionFragment
                accountDeletionFragment.showError(arg2 as errors.AuthError, null)
                return
            }

            WEBVIEW_ERROR -> {
                val errorUrl = arg1 as String
                val errorCode = arg2 as SslError
                val analyticsEvent = com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent("ssl_error")
                analyticsEvent.addParam("event.subtype", "ssl_error_code")
                analyticsEvent.setError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW, "ErrorUrl : " + errorUrl + "; ErrorCode : " + errorCode.getPrimaryError())
                analyticsEvent.send()
                return
            }

            FETCH_POLICY -> {
                val policyFetchTask = arg1 as TokenLeakPolicyManager2.PolicyFetchTask
                val executorService: ExecutorService = arg2 as ExecutorService
                // The task posted is the manager's fetch task; it runs on the manager's executor.
                executorService.execute(policyFetchTask)
                return
            }

            // The other types (fragment operations, event
            // upload and job finish) are in ActionTaskRoles,
            // which joins the build with the classes they need.

            DOWNLOAD_FINISH -> {
                val webAppInterface = arg1 as WebAppInterface
                val downloadState = arg2 as DownloadState
                // The finished temp file goes to the bridge's file writer.
                webAppInterface.fileWriter(downloadState.tempFile, downloadState.fileName, downloadState.mimeType)
                return
            }

            CHUNK_REQUEST -> {
                val postToJS = arg1 as String
                val webAppInterface = arg2 as WebAppInterface
                try {
                    val buffer = StringBuilder()
                    // Builds the message by hand; JSONObject.quote adds the quotes and escapes the
                    // id, so "f1" yields {"id":"chunkRequested","data":{"fileId":"f1"}}.
                    buffer.append("{\"id\":\"chunkRequested\",")
                    buffer.append("\"data\":{")
                    buffer.append("\"fileId\":" + JSONObject.quote(postToJS))
                    buffer.append("}")
                    buffer.append("}")
                    val post = webAppInterface
                    post.onUnknownMessage.invoke(buffer.toString())
                    return
                } catch (th: Throwable) {
                    Log.e("ActionTask", "error in postMessage with fileId: " + postToJS, th)
                    return
                }
            }
        }
    }

    /**
     * Task types passed as code. CHUNK_REQUEST posts a chunk request to the web bridge.
     */
    companion object {
        /**
         * Plain vals rather than constants; all eight codes from 0 to 7 are distinct.
         */
        val WEBVIEW_ERROR: Int = 5
        val JOB_FINISH: Int = 0
        val FETCH_POLICY: Int = 3
        val UPLOAD_FILE: Int = 1
        val ERROR_UI: Int = 4
        val FRAGMENT_OP: Int = 2
        val DOWNLOAD_FINISH: Int = 7
        val CHUNK_REQUEST: Int = 6
    }
}
