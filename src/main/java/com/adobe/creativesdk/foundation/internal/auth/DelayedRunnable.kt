package com.adobe.creativesdk.foundation.internal.auth

import android.view.View

/**
 * Posted one second after the UME page starts loading: if neither the page nor an error has been
 * shown by then, shows the loading message (UmeWebViewClient.onPageFinished hides it again).
 */
class DelayedRunnable(private val fragment: UmeFragment) : Runnable {
    override fun run() {
        if (fragment.umeViewModel.canRetry.value != true && !fragment.hasError) {
            fragment.progressBarContainer.visibility = View.VISIBLE
        }
    }
}
