package com.adobe.firefly.home

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.adobe.firefly.FFApplication
import timber.log.Timber
import webview.WebChromeCallbacks

/**
 * Routes WebView events to FFHomeActivity and its view model.
 */
class HomeWebChromeClient(private val activity: FFHomeActivity) : WebChromeCallbacks {
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
    ) {
        Timber.e("Error received callback: ${request?.url}")
        if (request?.isForMainFrame == true) activity.hideSplash(true)
    }

    override fun onPageFinished(
        webView: WebView,
        s: String?,
    ) {
        Timber.d("Page finished callback: $s")
        // Stores the last finished URL in FFApplication.applicationTag.
        FFApplication.applicationTag = s
        activity.hideSplash(false)
        val downloadState = activity.viewModel.downloadState.value

        // A page load clears a finished Success or Failure. It keeps InProgress so a running save
        // still shows.
        if (downloadState !is DownloadState.InProgress) {
            activity.viewModel.resetDownloadState()
        }
    }

    override fun onPageStarted(
        webView: WebView,
        s: String?,
    ) {
        Timber.d("Page Started callback: $s")
    }

    override fun onProgressChanged(
        view: WebView?,
        i: Int,
    ) {
        with(activity) {
            // Acts only at 100%. The community page runs stateRunnable after 5 s, and any other
            // page cancels a pending run.
            if (i == 100) {
                val isUrlToDealWith = view?.url.equals("${serviceAccount.baseUrl}/community")
                if (isUrlToDealWith) {
                    uiHandler.postDelayed(stateRunnable, 5000)
                } else {
                    uiHandler.removeCallbacks(stateRunnable)
                }
            }
        }
    }
}
