package com.adobe.firefly

import app.storage.DataStore

import app.BaseApplication
import app.NonGdprCountries

import crashlytics.CrashlyticsUtils

import consent.DataUsageConsentNotice

import app.analytics.events.AppLifecycleAnalyticsHelper
import app.analytics.events.BackgroundEvent
import app.analytics.events.ForegroundEvent
import app.analytics.events.LaunchEvent
import app.analytics.events.StartupEvents
import app.core.AnalyticsSwitch

import tracking.BranchEventTracker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.login.AccountSession

import paywall.AbpRestoreHandler
import paywall.GoogleBillingSkuClient
import paywall.MaskedEmailSaver
import paywall.SkuPriceFetcher

import io.branch.referral.Branch

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import credentials.AuthCredentials

import util.CoroutineUtils
import app.download2.AppUtils

class FFApplication : BaseApplication(), AuthCredentials, DefaultLifecycleObserver {
    lateinit var servicesAccount: AccountSession
    lateinit var appLifecycleAnalyticsHelper: AppLifecycleAnalyticsHelper
    lateinit var adobeAuthHelper: AbpRestoreHandler
    lateinit var branchEventTracker: BranchEventTracker

    lateinit var dataUsageConsentNotice: DataUsageConsentNotice
    lateinit var crashlyticsUtils: CrashlyticsUtils
    lateinit var utils: AppUtils
    lateinit var nonGDPRCountries: NonGdprCountries
    lateinit var paywallHelper: SkuPriceFetcher
    lateinit var dispatcherProvider: DataStore
    lateinit var ffGoogleBillingClient: GoogleBillingSkuClient
    lateinit var paywallSessionHelper: MaskedEmailSaver


    override fun onCreate() {
        super<BaseApplication>.onCreate()

        // The process lifecycle calls onStart and onStop when the app as a whole enters the
        // foreground or background, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Must run before the LaunchEvent below, which depends on the updated count.
        incrementAppLaunchCount()

        val isDebuggable = utils.isDebuggable(this)

        servicesAccount.setupForNonCS()

        // This observer is bound to no lifecycle, so it stays active for the life of the process.
        dataUsageConsentNotice.consentDisplayed
            .observeForever { dataUsageDisplayed ->
                crashlyticsUtils.setATTCondition(dataUsageDisplayed)
            }

        // Looks up the country code only when none has been stored yet
        if (nonGDPRCountries.configDataStore.getCountryCode() == "") {
            nonGDPRCountries.queryGeoCountryCode()
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(paywallHelper)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ffGoogleBillingClient)
        ProcessLifecycleOwner.get().lifecycle.addObserver(paywallSessionHelper)

        initializeBranch()
        initializeSku()
        // Reads back the count written by incrementAppLaunchCount; apply() updates the in-memory
        // preferences at once, so the new value is seen here. The flag is true only when the
        // stored count is exactly 1: first launch 0 -> 1 gives true, the next 1 -> 2 gives false.
        // Where the gate lets the launch event pass, the SDK's analytics reporter starts with it.
        appLifecycleAnalyticsHelper.trackEvent(
            LaunchEvent(
                applicationContext.getSharedPreferences("com.adobe.firefly.app_prefs", MODE_PRIVATE)
                    .getInt(APP_LAUNCH_COUNT_KEY, 0) == 1
            ).let { launchEvent -> { AnalyticsSwitch.getInstance().startAnalytics(); launchEvent() } }
        )
    }

    /**
     * The count only grows while isDataUsageConsentTaken is false; once it turns true, the stored
     * value stays where it was.
     */
    fun incrementAppLaunchCount() {
        // Check if the user has consented to data usage
        if (!dataUsageConsentNotice.isDataUsageConsentTaken) {
            val sharedPreferences = applicationContext.getSharedPreferences("com.adobe.firefly.app_prefs", MODE_PRIVATE)
            val currentCount = sharedPreferences.getInt(APP_LAUNCH_COUNT_KEY, 0)
            val newCount = currentCount + 1

            // Store the updated count in SharedPreferences
            val editor = sharedPreferences.edit()
            editor.putInt(APP_LAUNCH_COUNT_KEY, newCount)
            editor.apply()
        }
    }

    private fun initializeSku() {
        // This coroutine is bound to no lifecycle and is never cancelled here.
        MainScope().launch(dispatcherProvider.io) {
            paywallHelper.onCreate(ProcessLifecycleOwner.get())
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Receivers are registered only between onStart and onStop, so sign-in or sign-out
        // broadcasts sent while the process is in the background are not received.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(signInReceiver, IntentFilter("com.adobe.firefly.signInSuccessful"))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(signOutReceiver, IntentFilter("com.adobe.firefly.signOutSuccessful"))
        appLifecycleAnalyticsHelper.trackEvent(ForegroundEvent())
        CoroutineUtils.executeAsync(
            {
                dataUsageConsentNotice.setConfigApiConfigurationData()
            },
            dispatcherProvider.io
        )

    }

    override fun onStop(owner: LifecycleOwner) {
        // onStop follows onStart for the process lifecycle, so both receivers are registered at
        // this point.
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(signInReceiver)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(signOutReceiver)
        appLifecycleAnalyticsHelper.trackEvent(BackgroundEvent(0))
    }

    override fun onLowMemory() {
        super.onLowMemory()
        appLifecycleAnalyticsHelper.trackEvent(StartupEvents(0))
    }

    /**
     * BroadcastReceiver to capture sign in events from the app
     */
    val signInReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            crashlyticsUtils.updateSignedInStatus()
            branchEventTracker.logLoginEvent()
        }
    }

    /**
     * BroadcastReceiver to capture sign out events from the app
     */
    val signOutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            crashlyticsUtils.updateSignedInStatus()
        }
    }

    private fun initializeBranch() {
        Branch.bypassWaitingForIntent(true)

        // This only ever sets the flag to true; it is never cleared here.
        if (dataUsageConsentNotice.isDataUsageConsentTaken) {
            Branch.expectDelayedSessionInitialization(true)
        }
        // Creates the shared instance only once; it reads the logging, plugin-runtime and test
        // settings and the Branch key from the manifest (a plugin runtime also delays the session).
        Branch.getAutoInstance(this)
    }


    override fun getClientId(): String {
        return getString(R.string.ims_client_id)
    }

    override fun getScopes(): Array<String> {
        return arrayOf(
            "AdobeID",
            "openid",
            "ab.manage",
            "pps.read"
        )
    }

    companion object {
        private const val APP_LAUNCH_COUNT_KEY = "app_launch_count"

        /**
         * Exposed as a plain static field for Java callers.
         */
        @JvmField
        var applicationTag: String? = null
    }
}
