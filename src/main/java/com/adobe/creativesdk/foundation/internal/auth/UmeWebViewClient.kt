/*
 * Runs a WebView-based sign-in screen by reacting to page-load events and intercepting some
 * requests. Page start records a timestamp, and page finish hides the progress bar, shows the
 * content unless an error is flagged, and reports how long the load took. Load errors show a
 * generic error view. Every callback casts each entry in EventRegistry.registeredEvents to
 * LifecycleCallbacks and notifies it. umeFragment must be assigned before the WebView fires any
 * callback, because every override reads it.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.graphics.Bitmap
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry
import com.adobe.creativesdk.foundation.internal.analytics.LifecycleCallbacks
import java.io.IOException

class UmeWebViewClient : WebViewClient() {
    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var umeFragment: UmeFragment
    /**
     * Elapsed-realtime milliseconds set in onPageStarted and subtracted in onPageFinished.
     */
    var pageLoadStartTime:Long = 0

    override fun onPageFinished(view: WebView, url: String) {
        umeFragment.progressBarContainer.visibility = View.GONE
        if (!umeFragment.hasError) {
            umeFragment.errorView.visibility = View.GONE
            umeFragment.umeViewContainer.visibility = View.VISIBLE
            umeFragment.webViewContainer.visibility = View.VISIBLE
            // Comparing with false means a null value skips this; flipping it to true makes the
            // animation run only on the first successful finish while it was false.
            if (umeFragment.umeViewModel.canRetry.value == false) {
                umeFragment.umeViewModel.canRetry.value = true
                if (!umeFragment.isFinished) {
                    umeFragment.umeViewContainer.startAnimation(umeFragment.swipeUpAnimation)
                }
            }

        }
        // Integer division truncates, so a 2,900 ms load is reported as 2 sec.
        val pageLoadDuration = (SystemClock.elapsedRealtime() - pageLoadStartTime) / 1000
        UmeFragment.trackEvent("page_loading_finished","Loading time : " + pageLoadDuration + " sec")
        for (listener in EventRegistry.registeredEvents) {
            (listener as LifecycleCallbacks).onStop()
        }
        System.currentTimeMillis()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageLoadStartTime = SystemClock.elapsedRealtime()
        UmeFragment.trackEvent("page_loading_started", "")
        for (listener in EventRegistry.registeredEvents) {
            (listener as LifecycleCallbacks).onStop()
        }
        System.currentTimeMillis()

    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        umeFragment.showGenericError()
        for (listener in EventRegistry.registeredEvents) {
            (listener as LifecycleCallbacks).onStart()
        }
        UmeFragment.reportError(errorCode.toString(),description)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // Returning null lets the WebView load the request itself, so nothing is intercepted while
        // the fragment has no context.
        val context = umeFragment.context ?: return null
        // A null request gives the text "null" here, which matches none of the host checks below.
        val url = request?.url.toString()

        if (url.contains("use.typekit.net")) {
            // Serve the bundled Adobe Clean fonts instead of fetching them from Typekit.
            val fontFileName = when {
                url.contains("0000000000000000000176ff") -> "AdobeClean-Light.otf"
                url.contains("000000000000000000017701") -> "AdobeClean-Regular.otf"
                url.contains("000000000000000000017703") -> "AdobeClean-Bold.otf"
                else -> null
            }
            if (fontFileName != null) {
                try {
                    // Throws IOException if the bundled asset is missing; the WebView reads the
                    // returned stream as the response body.
                    val inputStream = context.assets.open("fonts/$fontFileName")
                    return WebResourceResponse(
                            "application/font-woff2",
                            "UTF-8",
                            inputStream
                    ).apply {
                        // The wildcard origin header lets a page served from another origin use
                        // the substituted font.
                        responseHeaders = mapOf("Access-Control-Allow-Origin" to "*")
                    }
                } catch (e: IOException) {
                    // After reporting, control falls through, so the font request is left to the
                    // network.
                    UmeFragment.reportError("FontInterceptError","Unable to load font $fontFileName")
                    for (listener in EventRegistry.registeredEvents) {
                        (listener as LifecycleCallbacks).onStart()
                    }
                }
            }
        }

        if(request?.url !=null){
            val url = request.url.toString()
            if (url.contains("auth.services.adobe.com") || url.contains("auth-stg1.services.adobe.com")){
                // Only audit calls to the two auth hosts are inspected, and only their headers are
                // read.
                if (url.contains("/v1/audit")){
                    val headers = request.requestHeaders;
                    if(headers.containsKey("X-Ims-Page-Name")){

                        val page = headers["X-Ims-Page-Name"];
                        val event = headers["X-Ims-Event-Name"];
                        // An audit request whose event header is present but empty does not
                        // trigger onReset.
                        if( !TextUtils.isEmpty(event)){
                            for (listener in EventRegistry.registeredEvents) {
                                (listener as LifecycleCallbacks).onReset()
                            }
                        }
                    }
                }
            }
        }
        // Null tells the WebView to perform the request normally.
        return null
    }
}
