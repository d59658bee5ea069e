package com.adobe.creativesdk.foundation.internal.auth

import android.view.View

/**
 * Posted ten seconds after the UME page starts loading: if the page has still not loaded and the
 * device is offline by then, the offline error is shown.
 */
class ShowOfflineRunnable(private val fragment: UmeFragment) : Runnable {
    override fun run() {
        if (fragment.progressBarContainer.visibility == View.VISIBLE && !fragment.networkReachability.isOnline()) {
            fragment.showOfflineError()
        }
    }
}
