/*
 * Handles a retry tap: type 0 calls onTouClosed on the activity, and any other type retries
 * loading the UME fragment.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.view.View

 class RetryClickListener (val type: Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type) {
            0 -> (target as AdobeAuthContinuableEventActivity).apply {
                onTouClosed()
            }
            else -> (target as UmeFragment).apply {
                // Reachability is checked on each tap, so retrying while offline shows the error
                // again.
                if (networkReachability.isOnline()) {
                    loadUme()
                } else {
                    showOfflineError()
                }
            }
        }
    }
}
