/*
 * Receives the Google token outcome for the native sign-in activity. On success it logs a One Tap
 * event and launches FFGoogleLoginActivity with the token in the "idTokenKey" extra.
 */
package com.adobe.firefly.login

import android.content.Intent
import app.login.LoginActionHandler

internal class SignInNativeCallback(private val activity: FFSignInNativeActivity) : GoogleCredentialHandler.GoogleLoginCallback {

    override fun onIdToken(idToken: String) {
        activity.analyticsHelper
            .analyticsLogger
            .logEvent(LoginActionHandler(0, "Google-One-Tap-Sign-In"))
        val intent = Intent(activity.baseContext, FFGoogleLoginActivity::class.java)
        intent.putExtra("idTokenKey", idToken)
        // The activity adds its own extras before the launcher starts the intent.
        activity.prepareIntent(intent)
        activity.activityResultLauncher.launch(intent)
    }

    override fun onFailure() {
        // A failure shows the error dialog only when the network is down; otherwise nothing
        // visible happens.
        if (!activity.ffUtils.isNetworkAvailable(activity.applicationContext)) {
            activity.paywallErrorDialogHandler.showDialog(activity, false, null)
        }
    }

}
