package com.adobe.firefly.login

import app.login.AppleLoginHandler
import app.login.FacebookLoginHandler
import app.login.GoogleLoginHandler
import app.login.LineLoginHandler
import app.login.MicrosoftLoginHandler

/** Injects the provider sign-in screens as ActivityComponent will: the IMS screen's fields, and each provider's own. */
class ProvidersTestApp : ImsLoginTestApp(), AppleLoginHandler, FacebookLoginHandler, GoogleLoginHandler, LineLoginHandler, MicrosoftLoginHandler {
    override fun handleAppleLogin(activity: FFAppleLoginActivity) = handleIMSLogin(activity)

    override fun handleLineLogin(activity: FFLineLoginActivity) = handleIMSLogin(activity)

    override fun handleMicrosoftLogin(activity: FFMicrosoftLoginActivity) = handleIMSLogin(activity)

    override fun handleFacebookLogin(activity: FFFacebookLoginActivity) {
        handleIMSLogin(activity)
        activity.servicesAccount = activity.serviceAccount
    }

    override fun handleGoogleLogin(activity: FFGoogleLoginActivity) {
        handleIMSLogin(activity)
        activity.googleLoginController = GoogleCredentialHandler(activity.serviceAccount)
    }
}
