package app.tasks

import android.net.http.SslError
import com.adobe.creativesdk.foundation.adobeinternal.tokenleak.TokenLeakPolicyManager2
import errors.AuthErrorCode
import java.util.concurrent.ExecutorService

/**
 * Runs one action selected by type. arg1 and arg2 are cast to the types that action expects, so a
 * mismatch throws ClassCastException on the running thread.
 */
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
                // Only the primary SSL error is recorded, alongside the failing URL.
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
            // upload, job finish and the web bridge's chunk request) are in ActionTaskRoles,
            // which joins the build with the classes they need.
        }
    }

    /**
     * Task types passed as code. Any other value posts a chunk request to the web bridge.
     */
    companion object {
        val WEBVIEW_ERROR: Int = 5
        val JOB_FINISH: Int = 0
        val FETCH_POLICY: Int = 3
        val UPLOAD_FILE: Int = 1
        val ERROR_UI: Int = 4
        val FRAGMENT_OP: Int = 2
    }
}
