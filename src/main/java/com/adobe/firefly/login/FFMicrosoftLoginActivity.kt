/*
 * Starts a Microsoft social login, but only if the identity service lists Microsoft as an enabled
 * provider. startAdobeLogin fetches the provider list, and the callback either starts the social
 * login with request code 2004 or shows a toast and finishes the activity as cancelled. A failed
 * fetch finishes the activity the same way. onCreate shows the progress bar after the base setup.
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
import app.login.MicrosoftLoginBaseActivity
import java.util.Locale

class FFMicrosoftLoginActivity: MicrosoftLoginBaseActivity() {
    override fun startAdobeLogin() {
        val sharedAuthManager = IdentityManager.getInstance()
        sharedAuthManager.fetchProviders(
            object : ProvidersCallback {
                override fun onProvidersLoaded(socialProviders: List<String>) {
                    // Only "microsoft" or "MICROSOFT" match exactly; a mixed-case entry such as
                    // "Microsoft" takes the disabled branch.
                    if (socialProviders.contains("MICROSOFT".lowercase(Locale.ROOT))
                        || socialProviders.contains("MICROSOFT".uppercase(Locale.ROOT))
                    ) {
                        // Request code 2004 identifies this login when its activity result comes
                        // back.
                        sharedAuthManager.authSession.loginWithSocialProvider(
                            AuthRequest(
                                activity = this@FFMicrosoftLoginActivity,
                                requestCode = 2004,
                                loginOptions = AuthOptionals()
                            )
                        )
                    } else {
                        // When Microsoft is disabled, a toast is shown and the activity finishes
                        // cancelled.
                        Toast.makeText(applicationContext, "MS sign is disabled", Toast.LENGTH_SHORT).show()
                        this@FFMicrosoftLoginActivity.apply {
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                    }
                }

                override fun onError(errorInfo: AuthError?) {
                    Toast.makeText(applicationContext, "Error in MS sign in", Toast.LENGTH_SHORT).show()

                    // On error the activity finishes cancelled, as on a disabled provider.
                    this@FFMicrosoftLoginActivity.apply {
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
