package com.adobe.firefly.userprofile

import about.AboutHandler
import about.AccountDetailsHandler
import about.AccountHelpHandler
import app.download2.AppUtils
import app.login.AccessTokenTask
import app.login.AccountSession
import app.network.ServiceCreator
import app.paywall.AnalyticsHub
import app.preferences.BBPreferenceDataStore
import app.storage.DataStore
import com.adobe.creativesdk.foundation.internal.auth.AuthTestApp
import firefly.datastore.FFConfigDataStore
import firefly.pps.PPSDataStore
import firefly.pps.PPSRestClient
import firefly.pps.PPSServiceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import paywall.AbpProfileFetcher
import paywall.AbpRestoreHandler
import paywall.FireflySkuCatalog
import paywall.PaywallManager
import paywall.PurchaseHistoryStore
import paywall.SkuClientHolder

/** Injects the about, account details and account help screens from real app objects, as ActivityComponent will. */
class ScreensTestApp : AuthTestApp(), AboutHandler, AccountDetailsHandler, AccountHelpHandler {
    val config by lazy {
        FFConfigDataStore(DataStore(Dispatchers.IO, Dispatchers.Main, Dispatchers.Default),
            BBPreferenceDataStore.create(this, "ConfigPref", CoroutineScope(Dispatchers.IO + SupervisorJob())))
    }
    val account by lazy { AccountSession(this, config) }
    val pps by lazy { PPSDataStore(PPSServiceImpl(this, account, PPSRestClient(account, ServiceCreator(OkHttpClient())), AccessTokenTask(this, account))) }

    override fun injectAboutActivity(activity: FFAboutActivity) {
        activity.ffUtils = AppUtils(account)
        activity.configDataStore = config
    }

    override fun injectAccountDetailsActivity(activity: FFAccountDetailsActivity) {
        val skus = SkuClientHolder(this).apply { skuClient = FireflySkuCatalog() }
        activity.servicesAccount = account
        activity.secondaryServicesAccount = account
        activity.ppsDataStore = pps
        activity.userSubscriptionHandler = AbpRestoreHandler(AbpProfileFetcher(), account)
        activity.userDataStore = PaywallManager(AnalyticsHub.instance, account, skus, PurchaseHistoryStore(skus), activity.userSubscriptionHandler)
    }

    override fun injectAccountHelpActivity(activity: FFAccountHelpActivity) {
        activity.ffUtils = AppUtils(account)
    }
}
