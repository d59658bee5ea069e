/*
 * Runs Google sign-in behind a progress bar. onCreate uses an ID token passed in the idTokenKey
 * extra if there is one. Otherwise it builds a Credential Manager request with a Sign in with
 * Google option and runs googleLoginController.triggerGoogleLogin in lifecycleScope. Both paths
 * end in signInWithIdToken, which starts social login with request code 9001; a failed credential
 * request shows a toast and finishes cancelled. googleLoginController is read during onCreate, so
 * it must be assigned by the time super.onCreate returns.
 */
package com.adobe.firefly.login

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.credentials.GetCredentialRequest
import app.auth.social.GenericSocialInfo
import app.auth.social.SocialLoginError
import app.auth.social.SocialLoginInfo
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import kotlinx.coroutines.launch
import app.login.GoogleLoginBaseActivity

class FFGoogleLoginActivity : GoogleLoginBaseActivity() {

    internal lateinit var googleLoginController: GoogleCredentialHandler
    override fun startAdobeLogin() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgressBar()
        val idToken = intent.getStringExtra("idTokenKey")
        if (idToken != null) {
            signInWithIdToken(idToken)
        } else {
            val googleLoginController = googleLoginController
            val googleCallback: GoogleCredentialHandler.GoogleLoginCallback =
                object : GoogleCredentialHandler.GoogleLoginCallback {
                    override fun onFailure() {
                        Toast.makeText(applicationContext, "Google Sign in Failure", Toast.LENGTH_SHORT).show()
                        setResult(RESULT_CANCELED)
                        finish()
                    }

                    override fun onIdToken(idToken: String) {
                        signInWithIdToken(idToken)
                    }
                }
            // GetSignInWithGoogleOption.Builder takes the server client ID, here read from a
            // string resource through the controller's account context.
            val prepareGoogleLoginParams = GetCredentialRequest(
                listOf(
                    GetSignInWithGoogleOption.Builder(
                        googleLoginController.servicesAccount.context.resources.getString(2131951628)
                    ).build()
                )
            )
            // lifecycleScope is cancelled when the activity is destroyed, so a pending credential
            // request does not outlive it.
            lifecycleScope.launch {
                googleLoginController.triggerGoogleLogin(
                    this@FFGoogleLoginActivity,
                    prepareGoogleLoginParams,
                    googleCallback
                )
            }
        }
    }

    fun signInWithIdToken(idToken: String) {
        run {
            val idConfig = GenericSocialInfo()
            idConfig.provider = SocialLoginInfo.SocialProvider.GOOGLE
            idConfig.token = idToken
            val signInConfig = SocialLoginError()
            signInConfig.socialInfo = idConfig
            signInConfig.requestCode = 9001
            signInConfig.activity = this
            sharedAuthManager.startSocialLogin(signInConfig)
        }
    }
}
