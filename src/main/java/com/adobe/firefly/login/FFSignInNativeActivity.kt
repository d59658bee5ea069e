/*
 * Runs the sign-in landing screen. onCreate asks IdentityManager for the social providers, turns
 * each name into an option that calls signInWith, then renders LoginPage with the fixed buttons
 * and that list. signInWith copies this screen's extras into an intent for the provider's activity
 * and launches it through activityResultLauncher, so every provider reports back to the same
 * handler. The Google one-tap button instead goes through Credential Manager and
 * googleLoginController.
 */
package com.adobe.firefly.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateListOf
import androidx.credentials.GetCredentialRequest
import androidx.lifecycle.lifecycleScope
import com.adobe.firefly.R
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import kotlinx.coroutines.launch
import app.auth.social.IdentityManager
import app.download2.AppUtils
import app.login.LoginAnalytics
import firefly.pps.PPSDataStore
import paywall.SubscriptionDialogs
import app.auth.social.ProvidersCallback
import app.login.LoginPage
import app.login.SignInNativeBaseActivity
import errors.AuthError

/**
 * The sign-in landing screen: each provider's button starts that provider's sign-in activity, and a
 * signed-in result ends this screen with RESULT_OK.
 */
class FFSignInNativeActivity : SignInNativeBaseActivity() {
    lateinit var ffUtils: AppUtils
    lateinit var paywallErrorDialogHandler: SubscriptionDialogs
    internal lateinit var googleLoginController: GoogleCredentialHandler
    lateinit var ppsDataStore: PPSDataStore
    lateinit var analyticsHelper: LoginAnalytics

    /**
     * A cancelled or failed provider sign-in leaves this screen open. On success the result is set
     * before the coroutine starts, and finish waits for loadPpsData to return.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            lifecycleScope.launch {
                loadPpsData()
                finish()
            }
        }
    }

    // The social provider list; the options sheet shows the entries it has buttons for.
    private val loginOptions = mutableStateListOf<Pair<String, () -> Unit>>()

    /**
     * Provider names from the fetched list are matched to these constants ignoring case, so
     * "google" selects Google.
     */
    enum class SignInProvider(val activityClass: Class<*>) {
        Google(FFGoogleLoginActivity::class.java),
        Facebook(FFFacebookLoginActivity::class.java),
        Apple(FFAppleLoginActivity::class.java),
        Adobe(FFIMSLoginActivity::class.java),
        Microsoft(FFMicrosoftLoginActivity::class.java),
        Line(FFLineLoginActivity::class.java)
    }

    companion object {
        fun signInWith(activity: FFSignInNativeActivity, provider: SignInProvider) {
            val intent = Intent(activity, provider.activityClass)
            activity.prepareIntent(intent)
            activity.activityResultLauncher.launch(intent)
        }
    }

    /**
     * Hands the extras this screen was started with (redirectionUrlPostSignIn,
     * signInInitiatedFromWelcome) on to the provider's activity.
     */
    fun prepareIntent(intent: Intent) {
        // putExtras overwrites any extra with the same key already on intent.
        intent.putExtras(this.intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IdentityManager.getInstance().fetchProviders(object : ProvidersCallback {
            // Adding to a snapshot state list makes LoginPage recompose with the new options.
            override fun onProvidersLoaded(providers: List<String>) {
                // The lookup runs only when an option is tapped; a name with no matching constant
                // then makes first throw NoSuchElementException.
                loginOptions.addAll(providers.map { name ->
                    name to { signInWith(this@FFSignInNativeActivity, SignInProvider.entries.first { it.name.equals(name, true) }) }
                })
            }

            // Without the list, the options sheet is not offered.
            override fun onError(error: AuthError?) {}
        })
        setContent {
            // The one-tap button bypasses activityResultLauncher: Credential Manager is asked for
            // a Google ID bound to the server client id, and the outcome goes to
            // SignInNativeCallback.
            LoginPage(
                onSignIn = {
                    val request = GetCredentialRequest(listOf(GetGoogleIdOption.Builder().setServerClientId(getString(R.string.google_server_client_id)).build()))
                    lifecycleScope.launch { googleLoginController.triggerGoogleOneTapSignIn(this@FFSignInNativeActivity, request, SignInNativeCallback(this@FFSignInNativeActivity)) }
                },
                onGoogle = { signInWith(this, SignInProvider.Google) },
                onFacebook = { signInWith(this, SignInProvider.Facebook) },
                onApple = { signInWith(this, SignInProvider.Apple) },
                onEmail = { signInWith(this, SignInProvider.Adobe) },
                loginOptions = loginOptions
            )
        }
    }
}
