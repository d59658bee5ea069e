/*
 * Handles the WebView's requests to open a new window by passing them to handleCreateWindow with
 * the fragment's own umeWebView. When that call reports it did not handle the request, the
 * fragment shows its generic error state and every registered lifecycle callback gets onStart().
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.app.Activity
import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.adobe.creativesdk.foundation.internal.analytics.EventRegistry
import com.adobe.creativesdk.foundation.internal.analytics.LifecycleCallbacks
import com.adobe.firefly.R

class UmeChromeClient(private val fragment: UmeFragment) : WebChromeClient() {


    /**
     * WebView only calls this when multiple-window support is on, which UmeFragment.loadUme()
     * enables.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val handled = handleCreateWindow(view, fragment.umeWebView, resultMsg)
        if (!handled) {
            val activity:Activity? = fragment.activity
            // The error view is changed on the UI thread through the activity; if the fragment has
            // no activity, nothing is shown.
            activity?.runOnUiThread(ShowErrorStateRunnable(fragment, R.drawable.ic_generic_error, R.string.error_generic_ume, R.string.error_generic_sub_ume));
            EventRegistry.registeredEvents.forEach { (it as LifecycleCallbacks).onStart() }
        }
        // Returns false whether or not the request was handled, so WebView treats it as no new
        // window created.
        return false
    }

}
