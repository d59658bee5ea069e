package standin

import android.net.Uri
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/** The tests' calls to the stand-in server (stubs/server), and a user signed in there with the tokens kept as the auth SDK keeps them. */
object StandIn {
    /** Status and body of a call, or 302 and the redirect's location. */
    fun call(method: String, url: String, body: String? = null, token: String? = null): Pair<Int, String> {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.instanceFollowRedirects = false
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", if (body.startsWith("{")) "application/json" else "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        if (c.responseCode == 302) return 302 to c.getHeaderField("Location")
        return c.responseCode to ((if (c.responseCode >= 400) c.errorStream else c.inputStream)?.bufferedReader()?.readText() ?: "")
    }

    /** Signs user in at the IMS stand-in and keeps the tokens as the app does; gives the access token. */
    fun signIn(user: String): String {
        val ims = "https://ims-na1.adobelogin.com/ims"
        val code = Uri.parse(call("GET", "$ims/authorize/v1?client_id=android-app&redirect_uri=signin://complete&username=$user").second).getQueryParameter("code")
        val tokens = JSONObject(call("POST", "$ims/token/v3", "grant_type=authorization_code&client_id=android-app&code=$code").second)
        val service = AdobeAuthIdentityManagementService.getSharedInstance()
        service.persistValue(tokens.getString("access_token"), "AccessToken")
        service.persistValue(tokens.getString("userId"), "AdobeID")
        return tokens.getString("access_token")
    }

    /** signIn, and keeps the user's IMS profile as the auth SDK does after sign-in. */
    fun signInWithProfile(user: String): String {
        val token = signIn(user)
        AdobeAuthIdentityManagementService.getSharedInstance()
            .persistValue(call("GET", "https://ims-na1.adobelogin.com/ims/profile/v1", token = token).second, "UserProfile")
        return token
    }
}
