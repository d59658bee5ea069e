/*
 * Wraps the signed-in account: reads the token, profile and device id from the shared auth SDK,
 * and keeps purchase codes in a private preferences file. One stage flag from configDataStore
 * drives three things: the URL that baseUrl returns, the Facebook credentials that configureSdk
 * picks, and the cloud stage flag that setupForNonCS sets. signOut signs out of each provider in
 * turn and then clears the preferences, so hasPurchase reports false until codes are written
 * again. Most getters ask the SDK on every read instead of caching.
 */
package app.login

import unnamed.UpsellPoint
import android.content.Context
import android.content.SharedPreferences
import androidx.credentials.CredentialManager
import app.auth.social.IdentityManager
import app.context.AppContextHolder
import cloud.BaseCloudService
import com.adobe.creativesdk.foundation.adobeinternal.tokenleak.TokenLeakPolicyManager
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.firefly.R
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import firefly.datastore.DevServerUrlReader
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.logging.FFLog
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class AccountSession(val context: Context, val configDataStore: FFConfigDataStore) {

    enum class AccountType {
        PA_1527
    }

    val sharedAuthManager: IdentityManager = IdentityManager.getInstance()

    /**
     * Read from the SDK's shared instance on every access, so it can change between reads and may
     * be null.
     */
    val accessToken: String?
        get() = AdobeAuthIdentityManagementService.getSharedInstance().accessToken

    val baseUrl: String
        get() {
            // The flag is checked on each read, so switching servers takes effect without
            // rebuilding this object.
            if (configDataStore.isStageServer()) {
                // A configured stage URL wins; an empty one falls back to the default stage host.
                val s = runBlocking { DevServerUrlReader(configDataStore).read() }
                return if (s.isEmpty()) "https://stage.app.example" else s
            }
            return "https://app.example"
        }

    /**
     * Mode 0 is Context.MODE_PRIVATE. This file holds the paCodes set that hasPurchase reads, and
     * signOut wipes it.
     */
    val preferences: SharedPreferences
        get() = context.getSharedPreferences("com.adobe.firefly.servicesAccount", 0)

    /**
     * Any case not listed yields UNKNOWN. For example, a null profile, a null type or any other
     * raw value all return UNKNOWN.
     */
    val accountType: String
        get() {
            val identifier = sharedAuthManager.authSession.userProfile
            var str = "UNKNOWN"
            if (identifier != null) {
                val t = identifier.accountType
                if (t != null) {
                    when (t) {
                        "type1" -> str = "ADOBEID"
                        "type2" -> str = "ENTERPRISE"
                        "type3" -> str = "FEDERATED"
                    }
                }
            }
            return str
        }

    /**
     * Null when signed out or when there is no profile; otherwise the profile's email, which may
     * itself be null.
     */
    val userEmail: String?
        get() {
            if (isSignedIn) {
                val identifier = sharedAuthManager.authSession.userProfile
                if (identifier == null) {
                    return null
                }
                return identifier.email
            }
            return null
        }

    /**
     * Returns the hex SHA-256 of the device id: 32 digest bytes become 64 lowercase characters.
     * Returns an empty string when signed out, when the id is null or empty, or when SHA-256 is
     * missing, which is logged.
     */
    val deviceGuid: String
        get() {
            val sb = StringBuilder()
            try {
                var deviceId = if (isSignedIn) AdobeAuthIdentityManagementService.getSharedInstance().deviceId else null
                if (!(deviceId == null || deviceId.isEmpty())) {
                    val digest = MessageDigest.getInstance("SHA-256").digest(deviceId.toByteArray(StandardCharsets.UTF_8))
                    for (i in digest.indices) {
                        // Masking with 255 maps the signed byte to 0..255, so byte -1 prints as ff
                        // rather than a negative number.
                        sb.append(String.format("%02x", digest[i].toInt() and 255))
                    }
                }
            } catch (e: NoSuchAlgorithmException) {
                FFLog.logException("Hashing for GUID is Failed using SHA-256", e)
            }
            return sb.toString()
        }

    /**
     * App id and client token both come from resources, chosen by the same stage flag, and are set
     * before sdkInitialize.
     */
    fun configureSdk() {
        val string = if (configDataStore.isStageServer()) context.getString(R.string.sdk_stage_app_id) else context.getString(R.string.sdk_app_id)
        FacebookSdk.setApplicationId(string)
        FacebookSdk.setClientToken(if (configDataStore.isStageServer()) context.getString(R.string.sdk_stage_client_secret) else context.getString(R.string.sdk_client_secret))
        FacebookSdk.sdkInitialize(context, EmptyInitCallback())
        FacebookSdk.fullyInitialize()
    }

    /**
     * Only PREMIUM can count as bought, and only when the stored paCodes set contains PA-1527. A
     * missing set is treated as empty.
     */
    fun hasPurchase(serviceToPurchase: UpsellPoint.ServiceType): Boolean {
        if (serviceToPurchase != UpsellPoint.ServiceType.PREMIUM) {
            return false
        }
        val preferences = preferences
        val emptySet = emptySet<String>()
        return (preferences.getStringSet("paCodes", emptySet) ?: emptySet).contains("PA-1527")
    }

    val isSignedIn: Boolean
        get() = AuthSessionManager.isAuthenticated()

    /**
     * The credential clear is launched without waiting for it, so the steps below run at once. The
     * Facebook SDK is configured before LoginManager logs out, then the auth session ends and the
     * preferences are cleared.
     */
    fun signOut() {
        val credentialManager = CredentialManager.create(context)
        MainScope().launch {
            RemoveGoogleAccountCoroutine(credentialManager).run()
        }
        configureSdk()
        LoginManager.getInstance().logOut()
        sharedAuthManager.authSession.signOut()
        preferences.edit().clear().apply()
    }

    /**
     * A no-op callback: configureSdk does not wait for initialization to report back.
     */
    class EmptyInitCallback : FacebookSdk.InitializeCallback {
        override fun onInitialized() {}
    }

    /** Ends a sign-in that did not complete: the SDK session it may have left is signed out. */
    fun resetSession() {
        // Because of the isSignedIn guard, calling this with no session does nothing.
        if (isSignedIn) sharedAuthManager.authSession.signOut()
    }

    /**
     * Sets up the auth SDK for the app: the context it works with, the servers of the stored stage choice, and the
     * token-leak policy, fetched while the process is resumed.
     */
    fun setupForNonCS() {
        AppContextHolder.getInstance().setContext(context)
        // This is a static flag, so it affects every user of BaseCloudService in the process.
        BaseCloudService.useStage = configDataStore.isStageServer()
        // Called only for its side effects; the returned manager is not kept.
        TokenLeakPolicyManager.getInstance()
    }
}
