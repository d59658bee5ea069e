package com.adobe.firefly.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.core.view.WindowInsetsControllerCompat
import androidx.compose.runtime.currentComposer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.actions.ActivityAction
import app.actions.DialogAction
import app.actions.FFNavigationData
import app.actions.ReloadAction
import app.actions.ScreenAction
import app.actions.SettingsClickAction
import app.actions.WebViewPayloadSender
import app.background.ResultHandler
import com.adobe.firefly.FFApplication
import app.webbridge.FFJSInterfaceSchema
import app.webbridge.FFJSInterfaceSchemaData
import json.JsonHelper
import account.AccountMonitor
import app.BaseApplication
import app.analytics.events.AppLifecycleAnalyticsHelper
import app.analytics.events.DownloadAnalyticsHelper
import app.deeplink.branch.BranchSessionHelper
import app.download.DownloadReceiver
import app.download2.AppUtils
import app.download2.MediaFileSaver
import app.login.AccessTokenLauncher
import app.login.AccountSession
import app.network.NetworkMonitor
import app.storage.DataStore
import com.adobe.firefly.login.FFIMSLoginActivity
import consent.DataUsageConsentNotice
import dagger.Lazy
import device.DeviceInfo
import firefly.datastore.FFConfigDataStore
import firefly.datastore.UserOptInStatusWriter
import firefly.datastore.WelcomeScreenShownWriter
import kotlinx.coroutines.runBlocking
import paywall.MaskedEmailSaver
import paywall.PaywallManager
import paywall.PaywallSession
import tracking.BranchEventTracker
import java.util.Locale

/**
 * The launcher: the home screen with the web page. ActivityComponent.injectHomeActivity fills the
 * lateinit fields before onCreate.
 */
class FFHomeActivity : AppCompatActivity() {
    lateinit var serviceAccount: AccountSession
    lateinit var configDataStore: FFConfigDataStore
    lateinit var ffUtils: AppUtils
    lateinit var ffFileUtils: MediaFileSaver
    lateinit var ffSSOHandler: AccessTokenLauncher
    lateinit var networkConfig: NetworkMonitor
    lateinit var dataUsageConsentNotice: DataUsageConsentNotice
    lateinit var subscriptionPresenter: PaywallSession
    lateinit var purchaseManager: PaywallManager
    lateinit var trialStore: MaskedEmailSaver
    lateinit var analytics: DataStore
    lateinit var diagnostics: DownloadReceiver
    lateinit var downloadAnalyticsHelper: DownloadAnalyticsHelper
    lateinit var windowController: Lazy<WindowInsetsControllerCompat>
    lateinit var branchLinks: BranchEventTracker
    lateinit var deviceInfo: DeviceInfo
    lateinit var dataSource: AccountMonitor
    lateinit var eventPublisher: AppLifecycleAnalyticsHelper
    lateinit var branchSDKSessionHelper: BranchSessionHelper

    lateinit var viewModel: FFActivityViewModel
    var ffWebView: WebView? = null
    val uiHandler = Handler(Looper.getMainLooper())

    /** 30 s after the splash showed, a page that has not finished loading times out. */
    val hideSplashRunnable = Runnable { hideSplash(true) }

    /** Puts the screen back to its default state (the web page without the splash). */
    val stateRunnable = Runnable { viewModel.navigationData.value = DEFAULT_STATE }

    private var ratingPrompted = false

    init {
        addOnContextAvailableListener { (application as BaseApplication).activityComponent(this).injectHomeActivity(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory {
            initializer { FFActivityViewModel(applicationContext, dataUsageConsentNotice, configDataStore, ffUtils, ffFileUtils, analytics, downloadAnalyticsHelper) }
        })[FFActivityViewModel::class.java]
        setContent { HomeScreenContent(this).invoke(currentComposer, 0) }
    }

    /** The page's URL with the app's language. */
    fun appendLocale(url: String): String =
        Uri.parse(url).buildUpon().appendQueryParameter("locale", Locale.getDefault().toLanguageTag()).build().toString()

    /** The welcome screen: accepting shares usage information, either way the page loads next. */
    @Composable
    fun renderContent() = showConsentContent(false, { welcomeDone(true) }, { welcomeDone(false) })

    private fun welcomeDone(optIn: Boolean) {
        runBlocking {
            UserOptInStatusWriter(configDataStore, optIn).write()
            WelcomeScreenShownWriter(configDataStore).write()
        }
        ResultHandler(application as FFApplication, 0)(optIn)
        viewModel.navigationData.value = FFNavigationData(shouldShowFullScreeAnimation = true)
    }

    /** The data-usage notice was accepted (its Continue) or closed (request 306). */
    fun onDataUsageConsentDone() {
        ActivityAction(0, this)()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 306) onDataUsageConsentDone()
    }

    fun onNetworkAvailable() {
        ReloadAction(0, this)()
    }

    fun reloadCommand() {
        ScreenAction(0, this)()
    }

    fun updateCommand() {
        DialogAction(0, this)()
    }

    fun settingsCommand() {
        SettingsClickAction(0, this)()
    }

    fun downloadItemCommand() = viewModel.resetDownloadState()

    /** After the first successful download of this screen, the rating prompt shows. */
    fun onDownloadSuccess() {
        if (!ratingPrompted) viewModel.showRatingTooltip.value = true
        ratingPrompted = true
    }

    fun showReview() {
        viewModel.showRatingTooltip.value = false
    }

    /** Ends the splash: with the web page, or with the time-out screen. */
    fun hideSplash(timedOut: Boolean) {
        uiHandler.removeCallbacks(hideSplashRunnable)
        if (viewModel.navigationData.value.shouldShowFullScreeAnimation) {
            viewModel.navigationData.value = if (timedOut) FFNavigationData(pageLoadTimeOutScreen = true) else DEFAULT_STATE
        }
    }

    /** Opens the sign-in (request 2002); after it the page goes to route. */
    fun startSignIn(route: String?, fromWelcome: Boolean) = startActivityForResult(
        Intent(this, FFIMSLoginActivity::class.java).putExtra("redirectionUrlPostSignIn", route)
            .putExtra("signInInitiatedFromWelcome", fromWelcome), 2002)

    /** A native-to-web message: window.native2web receives {"id": id, "data": data}. */
    fun sendMessageToWeb(id: String, data: FFJSInterfaceSchemaData) {
        ffWebView?.let { WebViewPayloadSender(it)(JsonHelper.getInstance().gson.toJson(FFJSInterfaceSchema(id, data))) }
    }

    /** With the data-usage consent, each start of the home screen starts Branch's session. */
    override fun onStart() {
        super.onStart()
        ResultHandler(this, 1)(dataUsageConsentNotice.isDataUsageConsentTaken)
    }

    companion object {
        val DEFAULT_STATE = FFNavigationData()
    }
}
