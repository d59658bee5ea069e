package com.adobe.creativesdk.foundation.internal.auth

import android.view.View

/**
 * Posted five seconds after the UME page starts loading: a page still loading by then is given up
 * and the generic error is shown instead.
 */
class ShowErrorRunnable(private val fragment: UmeFragment) : Runnable {
    override fun run() {
        if (fragment.progressBarContainer.visibility == View.VISIBLE && !fragment.hasError) {
            fragment.showGenericError()
        }
    }
}
