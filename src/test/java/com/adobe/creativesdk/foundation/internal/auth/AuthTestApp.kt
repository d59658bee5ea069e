package com.adobe.creativesdk.foundation.internal.auth

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import app.context.AppContextHolder
import credentials.AuthCredentials

/** The Application of the auth tests: gives the SDK its context and the client's IMS credentials, as the app's Application does, and sets up WorkManager as the startup initializer does on a device. */
open class AuthTestApp : Application(), AuthCredentials {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.getInstance().setContext(this)
        // The manifest's startup initializers do not run under Robolectric; WorkManager is set up as they would.
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())
    }

    override fun getClientId() = "test-client"

    override fun getScopes() = arrayOf("AdobeID", "openid")
}
