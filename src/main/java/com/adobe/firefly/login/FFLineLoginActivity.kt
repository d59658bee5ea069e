/*
 * Starts a LINE social login, but only if the identity service lists LINE as an enabled provider.
 * startAdobeLogin fetches the provider list, and the callback either starts the social login with
 * request code 2006 or finishes the activity as cancelled. A failed fetch finishes the activity
 * the same way. onCreate shows the progress bar after the base setup.
 */
package com.adobe.firefly.login

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import authmanager.AuthOptionals
import authmanager.AuthRequest
import app.auth.social.IdentityManager
import app.auth.social.ProvidersCallback
import errors.AuthError
import app.login.LineLoginBaseActivity
import java.util.Locale

class FFLineLoginActivity: LineLoginBaseActivity() {
    override fun startAdobeLogin() {
        val sharedAuthManager = IdentityManager.getInstance()
        sharedAuthManager.fetchProviders(
            object : ProvidersCallback {
                override fun onProvidersLoaded(socialProviders: List<String>) {
                    // Matches only the exact strings "line" and "LINE", so a mixed-case entry such
                    // as "Line" counts as disabled.
                    if (socialProviders.contains("LINE".lowercase(Locale.ROOT))
                        || socialProviders.contains("LINE".uppercase(Locale.ROOT))
                    ) {
                        // The request carries this activity as its host and empty AuthOptionals.
                        sharedAuthManager.authSession.loginWithSocialProvider(
                            AuthRequest(
                                activity = this@FFLineLoginActivity,
                                requestCode = 2006,
                                loginOptions = AuthOptionals()
                            )
                        )
                    } else {
                        // When Line is disabled, a toast is shown and the activity finishes
                        // cancelled.
                        Toast.makeText(applicationContext, "Line sign is disabled", Toast.LENGTH_SHORT).show()
                        this@FFLineLoginActivity.apply {
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                    }
                }

                override fun onError(errorInfo: AuthError?) {
                    Toast.makeText(applicationContext, "Error in Line sign in", Toast.LENGTH_SHORT).show()

                    // On error the activity finishes cancelled, as on a disabled provider.
                    this@FFLineLoginActivity.apply {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }

            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgressBar()
    }
}
