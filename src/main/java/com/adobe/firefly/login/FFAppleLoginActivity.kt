package com.adobe.firefly.login

import android.app.Activity
import android.os.Bundle
import app.login.AppleLoginBaseActivity
import n3.f_2
import n3.h_2
import java.util.Locale

class FFAppleLoginActivity : AppleLoginBaseActivity() {

    override fun startLogin() {
        // The provider list is fetched first; sign-in starts only if Apple is among the returned
        // providers.
        val identityManager = f_2.a()
        identityManager.b(object : h_2 {
            // An error ends with RESULT_CANCELED after a toast, so the caller sees the same result
            // as a disabled provider.
            override fun a(error: t3.b_2) {
                CustomToastHelper.create(applicationContext, "Error in apple sign in")
                        .show()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            override fun b(socialProviders: MutableList<String>) {
                // Only the all-lowercase and all-uppercase spellings match; a mixed-case entry
                // such as "Apple" counts as disabled.
                if (socialProviders.contains("APPLE".lowercase(Locale.getDefault())) ||
                    socialProviders.contains("APPLE".uppercase(Locale.getDefault()))
                ) {
                    val idConfig = n3.a_2()
                    val signInConfig = n3.b_2()
                    signInConfig.l = idConfig
                    signInConfig.d = 0
                    signInConfig.c = 2003
                    signInConfig.a = this@FFAppleLoginActivity
                    signInConfig.b =null
                    signInConfig.e =null
                    signInConfig.f =null
                    signInConfig.g =null
                    signInConfig.h = false
                    signInConfig.i = -1
                    signInConfig.j = 0L
                    signInConfig.k = 3
                    identityManager.c(signInConfig)
                } else {
                    CustomToastHelper.create(
                        applicationContext,
                        "Apple sign is disabled"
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
        initLogin()
    }
}
