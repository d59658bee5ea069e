/*
 * Runs Apple sign-in behind a progress bar shown in onCreate. startAdobeLogin asks IdentityManager
 * for the enabled social providers and, if Apple is among them, starts social login with request
 * code 2003 and this activity. If fetching the providers fails, or Apple is not listed, it shows a
 * toast, sets RESULT_CANCELED and finishes.
 */
package com.adobe.firefly.login

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import app.auth.social.AppleSocialInfo
import app.auth.social.IdentityManager
import app.auth.social.ProvidersCallback
import app.auth.social.SocialLoginError
import app.login.AppleLoginBaseActivity
import errors.AuthError
import java.util.Locale

class FFAppleLoginActivity : AppleLoginBaseActivity() {

    override fun startAdobeLogin() {
        val identityManager = IdentityManager.getInstance()
        identityManager.fetchProviders(object : ProvidersCallback {
            override fun onError(error: AuthError?) {
                Toast.makeText(applicationContext, "Error in apple sign in", Toast.LENGTH_SHORT)
                        .show()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            override fun onProvidersLoaded(socialProviders: List<String>) {
                // Only the exact all-lowercase or all-uppercase provider name matches; a
                // mixed-case entry such as "Apple" falls to the disabled branch.
                if (socialProviders.contains("APPLE".lowercase(Locale.getDefault())) ||
                    socialProviders.contains("APPLE".uppercase(Locale.getDefault()))
                ) {
                    val idConfig = AppleSocialInfo()
                    val signInConfig = SocialLoginError()
                    signInConfig.socialInfo = idConfig
                    // The request code 2003 is what tells this Apple login apart when its result
                    // returns.
                    signInConfig.requestCode = 2003
                    signInConfig.activity = this@FFAppleLoginActivity
                    identityManager.startSocialLogin(signInConfig)
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Apple sign is disabled",
                        Toast.LENGTH_SHORT
                    ).show()
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    return
                }
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgressBar()
    }
}
