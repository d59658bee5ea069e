package com.adobe.firefly.login

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import G1.I_2
import kotlinx.coroutines.launch
import app.login.GoogleLoginBaseActivity

class FFGoogleLoginActivity : GoogleLoginBaseActivity() {

    lateinit var googleLoginController: GoogleCredentialHandler
    override fun startLogin() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLogin()
        // A token passed in the intent under "idTokenKey" skips the credential request entirely.
        val idToken = intent.getStringExtra("idTokenKey")
        if (idToken != null) {
            signInWithIdToken(idToken)
        } else {
            // googleLoginController is lateinit and must be set before this point, or reading it
            // throws.
            val googleLoginController = googleLoginController
            val googleCallback: GoogleCredentialHandler.GoogleLoginCallback =
                object : GoogleCredentialHandler.GoogleLoginCallback {
                    override fun onFailure() {
                        Toast.makeText(applicationContext, "Google Sign in Failure", Toast.LENGTH_SHORT).show()
                        setResult(RESULT_CANCELED)
                        finish()
                    }

                    // A fetched token follows the same path as one passed in the intent.
                    override fun onSuccess(idToken: String) {
                        signInWithIdToken(idToken)
                    }
                }
            val prepareGoogleLoginParams = I_2(
                listOf(
                    w6.b_2(
                        googleLoginController.contextHolder.context.resources.getString(2131951628)
                    )
                )
            )
            // The request runs in lifecycleScope, so it is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch {
                googleLoginController.requestIdToken(
                    this@FFGoogleLoginActivity,
                    prepareGoogleLoginParams,
                    googleCallback
                )
            }
        }
    }

    fun signInWithIdToken(idToken: String) {
        run {
            val idConfig = n3.d_2()
            idConfig.c = n3.e_2.a_2.GOOGLE
            idConfig.a = idToken
            val signInConfig = n3.b_2()
            signInConfig.l = idConfig
            signInConfig.d = 0
            signInConfig.c = 9001
            // Unlike the Apple and Facebook flows, this one leaves a null and puts the activity in
            // b, with request code 9001.
            signInConfig.a = null
            signInConfig.b = this
            signInConfig.e =null
            signInConfig.f =null
            signInConfig.g =null
            signInConfig.h = false
            signInConfig.i = -1
            signInConfig.j = 0L
            signInConfig.k = 3
            socialLoginManager.c(signInConfig)
        }
    }
}
