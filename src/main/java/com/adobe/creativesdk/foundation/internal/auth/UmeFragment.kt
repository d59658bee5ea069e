/*
 * Shows a half-screen card whose WebView loads a sign-in page, with a URL built from identity
 * settings, view-model values and an inline JSON config. The page talks back through the "Sentry"
 * JavaScript bridge, whose messages lead to a dismissal animation, an error state or analytics
 * resets. Network state drives the flow: the monitor is acquired in onViewCreated(), started in
 * onStart() and released in onStop(). While the fragment is started, NetworkStatusObserver either
 * shows the offline error or reloads the whole page. Delayed runnables posted on mainHandler are
 * cleared when the view is destroyed.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.common.AppExecutors
import app.network2.ConnectivityMonitor
import app.observable.DispatchTask
import cloud.BaseCloudService
import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry
import com.adobe.creativesdk.foundation.internal.analytics.LifecycleCallbacks
import com.adobe.firefly.R
import java.net.URL
import java.util.Observable
import java.util.Observer
import java.util.UUID
import network.NetworkReachability
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import org.json.JSONException
import org.json.JSONObject

class UmeFragment : Fragment() {
    lateinit var umeViewModel: AuthViewModel2
    lateinit var umeViewBackground: FrameLayout
    lateinit var umeViewContainer: CardView
    lateinit var webViewContainer: FrameLayout
    lateinit var umeWebView: WebView
    lateinit var errorView: View
    lateinit var progressBarContainer: RelativeLayout

    lateinit var networkReachability: NetworkReachability
    lateinit var swipeUpAnimation: Animation
    lateinit var swipeDownAnimation: Animation
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set to true by showGenericError() and back to false by each loadUme().
     */
    var hasError = false
    /**
     * Full screen width in landscape or full height in portrait; the card uses half of it.
     */
    var containerSize: Int = 0
    lateinit var umeErrorViewTryAgainButton: Button
    lateinit var umeErrorViewCloseButton: TextView
    var isFinished = false
    lateinit var progressMessage: TextView
    lateinit var netObserver: NetworkStatusObserver

    companion object {
        fun reportError(errorCode: String, errorDesc: String) {
            // Hands the report to the shared executor instead of sending it on the caller's
            // thread.
            AppExecutors.executor.execute(ErrorReportTask(errorCode, errorDesc))
        }

        fun trackEvent(s: String, description: String) {
            AppExecutors.executor.execute(DispatchTask(s, description))
        }
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Scoped to the activity, so the fragment shares this AuthViewModel2 instance with the
        // activity.
        umeViewModel = ViewModelProvider(requireActivity(), AuthViewModelFactory2()).get(AuthViewModel2::class.java)
        // Kept across configuration changes: UMEAuthActivity finds it again by its tag.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ume_layout, container, false)
    }


    override fun onDestroy() {
        // With the instance retained, this runs only when the fragment is really destroyed, not on
        // rotation.
        umeWebView.stopLoading()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The null token removes every pending callback and message, not just one runnable.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onStart() {
        super.onStart()
        netObserver = NetworkStatusObserver()
        // A new observer is created each time, so the removeObserver call in onStop() removes
        // exactly this instance.
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeNetworkStatusChangeNotification, netObserver)
        // networkReachability is lateinit and assigned in onViewCreated(). This call throws
        // UninitializedPropertyAccessException if onViewCreated() has not run first.
        networkReachability.startMonitoring(activity)
    }

    override fun onStop() {
        super.onStop()
        // Releases the monitor acquired in onViewCreated().
        ConnectivityMonitor.release()
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeNetworkStatusChangeNotification, netObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val currentTimestamp = System.currentTimeMillis()
        swipeUpAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.swipe_up)
        swipeDownAnimation = AnimationUtils.loadAnimation(requireActivity(), R.anim.swipe_down)
        umeViewBackground = view.findViewById(R.id.adobe_csdk_ume_background)!!
        umeViewContainer = view.findViewById(R.id.adobe_csdk_ume_container)!!
        webViewContainer = view.findViewById(R.id.adobe_csdk_ume_webview_container)!!
        umeWebView = view.findViewById(R.id.adobe_csdk_ume_webview)!!
        errorView = view.findViewById(R.id.adobe_csdk_ume_error_view)!!
        progressBarContainer = view.findViewById(R.id.ume_progress_bar_container)!!
        progressMessage = view.findViewById(R.id.ume_progress_circular_message)!!
        umeErrorViewTryAgainButton = view.findViewById(R.id.adobe_csdk_ume_try_again_button)!!
        umeErrorViewCloseButton = view.findViewById(R.id.adobe_csdk_ume_close)!!

        // The container takes half the screen: the right side in landscape, the bottom in portrait.
        val displayMetrics = DisplayMetrics()
        // Example: portrait 1080x2400 gives containerSize 2400 and a 1080x1200 card at the bottom;
        // landscape 2400x1080 gives a 1200-wide card at the end.
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val containerLayoutParams: FrameLayout.LayoutParams
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            containerSize = displayMetrics.widthPixels
            containerLayoutParams = FrameLayout.LayoutParams(containerSize / 2, FrameLayout.LayoutParams.MATCH_PARENT)
            containerLayoutParams.gravity = Gravity.END
        } else {
            containerSize = displayMetrics.heightPixels
            containerLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, containerSize / 2)
            containerLayoutParams.gravity = Gravity.BOTTOM
        }
        umeViewContainer.layoutParams = containerLayoutParams

        // Together with the transparent WebView and the "background":"transparent" config key in
        // loadUme(), this lets the page draw on a see-through card.
        if (umeViewModel.showSignInError.value == true) {
            umeViewContainer.cardElevation = 0f
            umeViewContainer.setCardBackgroundColor(Color.TRANSPARENT)
        }

        umeErrorViewTryAgainButton.setOnClickListener(RetryClickListener(1, this))
        umeErrorViewCloseButton.setOnClickListener(CloseClickListener(this))
        // The same isLoading value is sent to the page as "skippable". Only when it is true can a
        // touch outside the card dismiss it; otherwise the close button is hidden.
        if (umeViewModel.isLoading.value == true) {
            umeViewBackground.setOnTouchListener(UmeTouchOutsideListener(this))
        } else {
            umeErrorViewCloseButton.visibility = View.GONE
        }

        // The monitor must be acquired before onStart(), which calls startMonitoring on it.
        networkReachability = ConnectivityMonitor.acquire()
        if (networkReachability.isOnline()) {
            loadUme()
        } else {
            showOfflineError()
        }
        // All three delayed runnables are dropped by removeCallbacksAndMessages(null) in
        // onDestroyView().
        mainHandler.postDelayed(DelayedRunnable(this), 1000)
        // Delays are counted from view creation: 1 s, 5 s and 10 s.
        mainHandler.postDelayed(ShowErrorRunnable(this), 5000)
        mainHandler.postDelayed(ShowOfflineRunnable(this), 10000)
        val totalLoadTime = System.currentTimeMillis() - currentTimestamp
    }

    /**
     * Runs on first load when online and again on each reconnect. Each run installs new clients
     * and the bridge, and gets a new relay id.
     */
    fun loadUme() {
        errorView.visibility = View.GONE
        hasError = false
        val startTimestamp = System.currentTimeMillis()

        umeWebView.clipChildren = false
        umeWebView.webChromeClient = UmeChromeClient(this)
        applyForceDark(umeWebView)

        val webSettings = umeWebView.settings
        // Needed for WebView to route new-window requests to UmeChromeClient.onCreateWindow.
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // Fixes text scaling at 100 %, so the system font size does not resize the page.
        webSettings.textZoom = 100
        // Cached resources are used even if expired, and the network only when nothing is cached.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK


        val webViewClient = UmeWebViewClient()
        webViewClient.umeFragment = this
        umeWebView.webViewClient = webViewClient

        if (umeViewModel.showSignInError.value == true) {
            umeWebView.setBackgroundColor(Color.TRANSPARENT)
        }

        // Exposes UmeJsBridge.postMessage to page scripts as Sentry.postMessage.
        umeWebView.addJavascriptInterface(UmeJsBridge(),"Sentry")

        val configTimestamp = System.currentTimeMillis()


        // BaseCloudService.useStage switches between the production and stage hosts.
        val baseEndpoint = if(!BaseCloudService.useStage) "https://auth-light.identity.adobe.com" else  "https://auth-light.identity-stage.adobe.com"

        val endpoint = "$baseEndpoint/sentry/unified-mobile"

        val appConfig = AuthSessionManager.getInstance()

        val serverURL = Uri.parse(endpoint)
            .buildUpon()
            .appendQueryParameter("wrapper", "false")
            .appendQueryParameter("client_id", AdobeAuthIdentityManagementService.getSharedInstance().clientId)
            .appendQueryParameter("scope", "openid")
            .appendQueryParameter("locale", AdobeAuthIdentityManagementService.getLocale())
            .appendQueryParameter("platform", "android")
            .appendQueryParameter("dt", if (umeViewModel.errorCode.value == Configuration.UI_MODE_NIGHT_YES) "true" else "false")
            .appendQueryParameter("dc", appConfig.dataCenter.toString())
            .appendQueryParameter("relay", UUID.randomUUID().toString())
            .appendQueryParameter("mcvid", AdobeAuthIdentityManagementService.getSharedInstance().deviceId)
            .appendQueryParameter("client_version", "null_null")
        // serverURL is still a Uri.Builder here, so this parameter is added before build().
        if (appConfig.t2Only) {
            serverURL.appendQueryParameter("idp_flow", "login_t2_only")
        }

        // Example: isLoading true, showProgress false, showSignInError true and providers [google]
        // give
        // {"variant":"unified-mobile","skippable":true,"passkeysEnabled":false,"background":"transparent","allowedSocialProviders":["google"]}.
        var configJson = StringBuilder()
        // The LiveData values are written unquoted, so a null value appears in the JSON
        // as the literal null.
        configJson.append("""{"variant":"unified-mobile","skippable":${umeViewModel.isLoading.value},"passkeysEnabled":${umeViewModel.showProgress.value}""")

        if (umeViewModel.showSignInError.value == true) {
            configJson.append(""","background":"transparent"""")
        }
        val socialProviders: List<CharSequence>? = AuthSessionManager.getInstance().allowedSocialProviders
        val filteredProviders: Collection<*>? = socialProviders
        val pendingRequests: Collection<*> = AuthPendingRequests.requests

        var socialProviders2: String? = null
        // An empty allowed list is sent as "[]". A null allowed list falls back to the pending
        // requests. Empty pending requests leave the allowed list as is, and when both have items
        // only their intersection is kept. Example: allowed [google, apple] and pending [apple]
        // give ["apple"].
        if (filteredProviders != null && filteredProviders.isEmpty()) {
            socialProviders2 = "[]"
        } else {
            val commonProviders: Collection<*>? = if (filteredProviders == null) {
                if (pendingRequests.isEmpty()) {
                    null
                } else {
                    pendingRequests
                }
            } else if (pendingRequests.isEmpty()) {
                filteredProviders
            } else {
                filteredProviders intersect pendingRequests
            }

            // A null or empty result omits the key entirely instead of sending "[]".
            if (!commonProviders.isNullOrEmpty()) {
                socialProviders2 = commonProviders.joinToString(",", "[", "]") { "\"$it\"" }
            }
        }


        if (socialProviders2 != null) {
            configJson.append(""","allowedSocialProviders":$socialProviders2""")
        }

        configJson.append("""}""")

        // The config is appended after build() rather than through appendQueryParameter, so the
        // builder does not percent-encode it; "#unified-mobile" becomes the URL fragment.
        val finalUMEUrl = "${serverURL.build()}&config=$configJson#unified-mobile"

        // Parsing with java.net.URL throws MalformedURLException if the joined string is not a
        // valid URL.
        val url = URL(finalUMEUrl)
        val finalUMEUrlStr = url.toString()

        umeWebView.loadUrl(finalUMEUrlStr)
    }

    /**
     * Also called from the JavaScript bridge, which runs on a WebView background thread; that is
     * why the view change goes through runOnUiThread.
     */
    fun showGenericError() {
        if (!isAdded) {
            return
        }
        hasError = true
        // When offline, the offline error is shown instead, but hasError is still true.
        if (!networkReachability.isOnline()) {
            showOfflineError()
        } else {
            val activity = getActivity()
            activity?.runOnUiThread(ShowErrorStateRunnable(this, R.drawable.ic_generic_error, R.string.error_generic_ume, R.string.error_generic_sub_ume))
            // Every registered event is cast to LifecycleCallbacks, so an entry of any other type
            // throws ClassCastException.
            EventRegistry.registeredEvents.forEach { (it as LifecycleCallbacks).onStart() }
        }
    }

    /**
     * Tracks the event, then slides the card down. Only when the animation ends is the activity
     * finished and AdobeUMENotification posted, with the text under "message".
     */
    fun dismissWithEvent(s: String) {
        val userMessage = HashMap<String, String>()
        userMessage["message"] = s
        trackEvent("user_event", s)
        // Each call replaces any listener set by a previous call.
        swipeDownAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                val activity = getActivity()
                activity?.finish()

                AuthNotificationCenter.getInstance().postNotification(
                    AuthNotificationEvent(AuthNotificationType.AdobeUMENotification, userMessage)
                )
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        umeViewContainer.startAnimation(swipeDownAnimation)
    }

    /**
     * Reports "NetworkOffline" on every call, including repeated observer notifications. It does
     * not set hasError itself.
     */
    fun showOfflineError() {
        val activity = getActivity()
        activity?.runOnUiThread(
            ShowErrorStateRunnable(
                this,
                R.drawable.ic_offline_error,
                R.string.attention_offline_ume,
                R.string.offline_message
            )
        )
        reportError("NetworkOffline", "No internet connection")
    }

    /**
     * WebView calls the annotated method on a background thread, not the UI thread.
     */
    inner class UmeJsBridge {
        @JavascriptInterface
        fun postMessage(str: String) {
            try {
                // The page's JavaScript posts messages here, rather than Android calling into it.
                val dataJson = JSONObject(str).getJSONObject("data")
                val eventName = JSONObject(str).optString("name")
                // Analytics events
                if (eventName == "on-analytics") {
                    var event =  dataJson.getString("event")
                    EventRegistry.registeredEvents.forEach { (it as LifecycleCallbacks).onReset() }
                    return
                }

                // The first key found wins, in the order provider, option, name, deeplink.
                // Example: {"data":{"provider":"google","name":"x"}} gives "google", which
                // dismisses the card.
                var eventType = ""
                if (dataJson.has("provider")) {
                    eventType = dataJson.optString("provider")
                } else if (dataJson.has("option")) {
                    eventType = dataJson.optString("option")
                } else if (dataJson.has("name")) {
                    eventType = dataJson.optString("name")
                } else if (dataJson.has("deeplink")) {
                    eventType = dataJson.optString("deeplink")
                }

                // Error values show the generic error, and "" (no known key) or "hello" are
                // ignored. Any other value dismisses the card with that value as the message.
                when (eventType) {
                    "unrecoverable", "generic" -> {
                        reportError("umeServerError",eventType)
                        showGenericError()
                    }
                    "", "hello" -> {
                    }
                    else -> {
                        // The swipe-down is a view change, so it runs on the UI thread.
                        getActivity()?.runOnUiThread { dismissWithEvent(eventType) }
                        EventRegistry.registeredEvents.forEach { (it as LifecycleCallbacks).onReset() }
                    }
                }

            } catch (e: JSONException) {
                // Malformed messages are reported and handled like a server error.
                val errorDesc = "JsonException ${e.message}"
                reportError("umeServerError",errorDesc)
                showGenericError()
            }
        }
    }

    /**
     * Registered in onStart() and removed in onStop(), so it reacts only while the fragment is
     * started.
     */
    inner class NetworkStatusObserver : Observer {
        override fun update(o: Observable, arg: Any) {
            // Any argument that is not an AuthNotificationEvent throws ClassCastException here.
            val notification = arg as AuthNotificationEvent
            if (notification.type !== AuthNotificationType.AdobeNetworkStatusChangeNotification) {
                return
            }
            if (!networkReachability.isOnline()) {
                showOfflineError()
            } else {
                // Going online reloads the whole page through loadUme(), resetting the error
                // state.
                loadUme()
            }
        }
    }
}
