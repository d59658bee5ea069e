package com.adobe.creativesdk.foundation.internal.auth

import android.view.View

 /**
  * Type 0 needs an AdobeAuthContinuableEventActivity target; others need a UmeFragment.
  */
 class RetryClickListener (val type: Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type) {
            // Type 0 (the terms-of-use screen) is in RetryClickListenerRoles, which joins the
            // build with AdobeAuthContinuableEventActivity.
            else -> (target as UmeFragment).apply {
                // Checked per click; offline retries re-show the error.
                if (networkReachability.isOnline()) {
                    loadUme()
                } else {
                    showOfflineError()
                }
            }
        }
    }
}
