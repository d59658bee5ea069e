package com.adobe.firefly.login

import app.analytics2.AnalyticsGate
import app.ims.ImsRestClient
import app.login.AccessTokenTask
import app.login.AccountSession
import app.login.IMSLoginHandler
import app.login.LoginAnalytics
import app.network.ServiceCreator
import app.preferences.BBPreferenceDataStore
import app.storage.DataStore
import com.adobe.creativesdk.foundation.internal.auth.AuthTestApp
import consent.DataUsageConsentNotice
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import paywall.MaskedEmailSaver
import paywall.PurchaseHistoryStore
import paywall.SkuClientHolder

/** Injects the IMS login screen from real app objects, as ActivityComponent.injectIMSLoginActivity will. */
open class ImsLoginTestApp : AuthTestApp(), IMSLoginHandler {
    private val config by lazy {
        FFConfigDataStore(null, BBPreferenceDataStore.create(this, "ConfigPref", CoroutineScope(Dispatchers.IO + SupervisorJob())))
    }

    override fun handleIMSLogin(activity: FFIMSLoginActivity) {
        activity.servicesConfig = config
        activity.serviceAccount = AccountSession(this, config)
        activity.loginHelper = AccessTokenTask(this, activity.serviceAccount)
        activity.loginHelper.imsRestClient = ImsRestClient(ServiceCreator(OkHttpClient()))
        activity.paywallHelper = MaskedEmailSaver(PurchaseHistoryStore(SkuClientHolder(this)))
        activity.paywallSessionHelper = activity.paywallHelper
        activity.loginAnalyticsHelper = LoginAnalytics(AnalyticsGate(config, DataUsageConsentNotice()))
        activity.dispatcherProvider = DataStore(Dispatchers.IO, Dispatchers.Main, Dispatchers.Default)
    }
}
