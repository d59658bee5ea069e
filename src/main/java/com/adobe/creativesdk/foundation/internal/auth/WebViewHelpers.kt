package com.adobe.creativesdk.foundation.internal.auth

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.webkit.WebViewFeature
import app.common.AppExecutors
import app.context.AppContextHolder
import tasks.BackgroundTask

/**
 * Failures are swallowed, including LinkageError, which is not an Exception and needs its own
 * catch. The caller goes on with cookies possibly kept.
 */
internal fun clearCookies(): Unit {
    try {
        // clear all cookies
        CookieManager.getInstance()?.removeAllCookies(null)
    } catch (e1: LinkageError) {
        e1.message
    } catch (e2: Exception) {
        e2.message
    }
}

/**
 * Returns true when the window request was handled. resultMsg is only sent when a hidden child
 * WebView is created.
 */
internal fun handleCreateWindow(hostWebView: WebView, webViewContainer: ViewGroup, resultMsg: Message): Boolean {
    val result = hostWebView.hitTestResult
    var data: String? = result.extra

    // Image links report their target through a focus-node message
    if (result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
        // A Message needs a looper thread. With none, href stays null and data keeps the hit test
        // extra.
        val href: Message? = Looper.myLooper()?.let { Handler(it).obtainMessage() }
        if (href != null) {
            hostWebView.requestFocusNodeHref(href)
            data = href.data.get("url") as String?
        }
    }
    val context = hostWebView.context

    // No link target: host the child window in a hidden WebView
    if (data == null && canOpenBrowser()) {
        try {
            // Create a new web view
            val newView = WebView(hostWebView.context)
            newView.visibility = View.GONE
            webViewContainer.addView(newView)
            // The transport hands the new view back to the requesting page
            val transport = resultMsg.obj as WebView.WebViewTransport
            // Allow the system's WebView to deliver messages back to the new view
            transport.webView = newView
            // Inform the system's WebView that it's good to go
            resultMsg.sendToTarget()
        } catch (de: Exception) {
            AppExecutors.taskExecutor.execute(BackgroundTask(3, de))
            // Returning false tells WebView that no window was created.
            return false
        }
    } else if (data == null) {
        // With neither a link nor a browser, the hit result is handed to the executor and the
        // request still counts as handled.
        AppExecutors.taskExecutor.execute(BackgroundTask(5, result))
    } else {
        if (!canOpenBrowser()) {
            return false
        }
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data)))
    }
    return true
}


internal fun canOpenBrowser(): Boolean {
    //Checking if we can open a browser
    val browserIntent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("http://www.adobe.com")
    )
    // The URL only probes whether any app handles an http ACTION_VIEW intent. An empty result
    // means no browser.
    return AppContextHolder.getInstance().context.packageManager.queryIntentActivities(browserIntent, 0).isNotEmpty()
}

internal fun applyForceDark(webView: WebView): Unit {
    // Force dark is set only where supported; an undefined night mode is treated as light.
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
        when (webView.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_UNDEFINED, Configuration.UI_MODE_NIGHT_NO -> webView.settings.forceDark = WebSettings.FORCE_DARK_OFF
            Configuration.UI_MODE_NIGHT_YES -> webView.settings.forceDark = WebSettings.FORCE_DARK_ON
            else -> {}
        }
    }
}
