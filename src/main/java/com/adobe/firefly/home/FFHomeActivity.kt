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
import app.actions.ReviewAction
import ratings.ReviewPrompter
import androidx.activity.result.contract.ActivityResultContracts
import app.actions.PaywallOrUrlAction
import app.tasks.PaywallListener
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.actions.MediaPickerListener
import app.tasks.ResultCallback
import androidx.core.content.IntentCompat
import com.adobe.firefly.R
import app.actions.JumpTokenHandler
import com.adobe.firefly.userprofile.FFAboutActivity
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import com.adobe.firefly.userprofile.FFAccountHelpActivity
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
import paywall.ShowPaywallAction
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

    /** The rating prompt's answer: the prompt hides and the in-app review starts. */
    fun showReview() {
        viewModel.showRatingTooltip.value = false
        ReviewAction(0, this)()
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

    val inAppReviewHandler by lazy { ReviewPrompter(this) }
    /** Opens the paywall; its result goes to the page as "paywallDismissed". */
    val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { PaywallListener(this).onResult(it) }

    /** The page's postMessage, routed by its id. */
    fun handleWorkflowFromWebInteraction(schema: FFJSInterfaceSchema) {
        when (schema.schemaId) {
            "download" -> viewModel.downloadFile(schema.schemaData, null)
            "showPaywall" -> PaywallOrUrlAction(this, 0)(schema.schemaData)
            "signIn" -> startSignIn(schema.schemaData?.redirectRoute, false)
            "showUpdateDialog" -> viewModel.navigationData.value = FFNavigationData(shouldShowUpdateDialog = true)
            "about" -> startActivity(Intent(this, FFAboutActivity::class.java))
            "accountDetails" -> startActivity(Intent(this, FFAccountDetailsActivity::class.java))
            "accountHelp" -> startActivity(Intent(this, FFAccountHelpActivity::class.java))
            "signOut" -> {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.adobe.firefly.signOutSuccessful"))
                serviceAccount.signOut()
            }
        }
    }

    /** The page's open file chooser and the state of its capture. */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var cameraOutputUri: Uri? = null
    var acceptsAudio = false
    var acceptsVideo = false
    var pendingPermissionRequest: PermissionRequest? = null

    /** The picked files (or the camera's capture) go to the page; a cancel answers null. */
    val filePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        val uris = data?.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
            ?: data?.data?.let { arrayOf(it) } ?: cameraOutputUri?.let { arrayOf(it) }
        filePathCallback?.onReceiveValue(if (result.resultCode == RESULT_OK) uris else null)
        filePathCallback = null
    }

    /** The camera permission's answer: the chooser with the camera, or the files alone. */
    val signInLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { ResultCallback(this).onResult(it) }

    /** The microphone permission's answer for the page's waiting request. */
    val mediaPickerLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        pendingPermissionRequest?.let { if (granted) { requestAudioFocus(); it.grant(it.resources) } else it.deny() }
        pendingPermissionRequest = null
    }

    fun WebChromeClient.FileChooserParams?.isVideoChooser() = this?.acceptTypes?.any { it.startsWith("video") } == true

    /** The gallery's intent for the accepted kind of media. */
    fun buildPickerIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
        .setType(if (acceptsVideo) "video/*" else "image/*")

    fun launchFilePicker() = filePickerLauncher.launch(Intent.createChooser(buildPickerIntent(), getString(R.string.choose_files)))

    fun onCameraPermissionDenied() = launchFilePicker()

    @Suppress("DEPRECATION")
    fun requestAudioFocus() {
        (getSystemService(AUDIO_SERVICE) as AudioManager).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    /** Native-to-web messages broadcast locally as "app_web_interaction" (id, data) go to the page. */
    private val webInteractionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val data = IntentCompat.getParcelableExtra(intent, "data", FFJSInterfaceSchemaData::class.java)
            sendMessageToWeb(intent.getStringExtra("id") ?: return, data ?: return)
        }
    }

    init {
        // While the screen lives: the page's broadcasts, the sign-in's jump token and reload, and DownloadManager's
        // finished downloads.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                LocalBroadcastManager.getInstance(this@FFHomeActivity).registerReceiver(webInteractionReceiver, IntentFilter("app_web_interaction"))
                LocalBroadcastManager.getInstance(this@FFHomeActivity)
                    .registerReceiver(homeReceiver, IntentFilter("com.adobe.firefly.jumpTokenAcquired").apply { addAction("reload_webview") })
                diagnostics.listener = MediaPickerListener(this@FFHomeActivity)
                ContextCompat.registerReceiver(this@FFHomeActivity, diagnostics, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                LocalBroadcastManager.getInstance(this@FFHomeActivity).unregisterReceiver(webInteractionReceiver)
                LocalBroadcastManager.getInstance(this@FFHomeActivity).unregisterReceiver(homeReceiver)
                unregisterReceiver(diagnostics)
            }
        })
    }

    /** The sign-in's jump token loads in the page; after an account deletion the page reloads. */
    private val homeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "reload_webview") reloadCommand()
            else JumpTokenHandler(this@FFHomeActivity).onSuccess(intent.getStringExtra("jumpToken") ?: return)
        }
    }


    /**
     * With the data-usage consent, each start of the home screen starts Branch's session; a signed-in user's store
     * purchases are restored silently.
     */
    override fun onStart() {
        super.onStart()
        ResultHandler(this, 1)(dataUsageConsentNotice.isDataUsageConsentTaken)
        ShowPaywallAction(subscriptionPresenter, this)()
    }

    companion object {
        val DEFAULT_STATE = FFNavigationData()
    }
}
