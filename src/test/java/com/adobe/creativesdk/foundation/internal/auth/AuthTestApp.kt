package com.adobe.creativesdk.foundation.internal.auth

import android.app.Application
import app.context.AppContextHolder
import credentials.AuthCredentials

/** The Application of the auth tests: gives the SDK its context and the client's IMS credentials, as the app's Application does. */
open class AuthTestApp : Application(), AuthCredentials {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.getInstance().setContext(this)
    }

    override fun getClientId() = "test-client"

    override fun getScopes() = arrayOf("AdobeID", "openid")
}
