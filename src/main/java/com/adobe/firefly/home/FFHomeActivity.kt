package com.adobe.firefly.home

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import app.download.DownloadReceiver
import app.download2.AppUtils
import app.download2.MediaFileSaver
import app.login.AccessTokenLauncher
import app.login.AccountSession
import app.network.NetworkMonitor
import app.storage.DataStore
import consent.DataUsageConsentNotice
import firefly.datastore.FFConfigDataStore
import paywall.MaskedEmailSaver
import paywall.PaywallManager
import paywall.PaywallSession

/**
 * The launcher: the home screen with the web page. ActivityComponent.injectHomeActivity fills the
 * lateinit fields.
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

    var ffWebView: WebView? = null
    val uiHandler = Handler(Looper.getMainLooper())
}
