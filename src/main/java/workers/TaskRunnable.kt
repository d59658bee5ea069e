package workers

import app.auth.HttpRequestMethod
import app.auth.HttpResponse
import app.auth.HttpResponseListener
import app.errors.NetworkError
import app.paywall.ResultHandler
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionFragment
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AuthErrorForwarder
import errors.AuthError
import errors.AuthErrorCode
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs the job picked by kind on target. Kind 3 asks IMS for the account deletion page of the
 * signed-in user for an AccountDeletionFragment: the page's URL goes to ResultHandler, which loads
 * it, and an error to AuthErrorForwarder, which shows it.
 */
class TaskRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val fragment = target as AccountDeletionFragment
                val ims = AdobeAuthIdentityManagementService.getSharedInstance()
                val params = linkedMapOf("client_id" to ims.clientId, "redirect_uri" to ims.redirectUri)
                ims.sendRequest(URL(ims.imsHost + "/ims/account_deletion/v1"), HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST, params, object : HttpResponseListener {
                    override fun onResponse(response: HttpResponse) {
                        try {
                            ResultHandler(1, fragment).onSuccess(URL(JSONObject(response.body).getString("url")))
                        } catch (e: JSONException) {
                            AuthErrorForwarder(fragment).accept(AuthError(AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR, mapOf("error_description" to e.message)))
                        }
                    }

                    override fun onError(error: NetworkError) {
                        AuthErrorForwarder(fragment).accept(ims.mapNetworkError(error))
                    }
                }, false)
            }
        }
    }
}
