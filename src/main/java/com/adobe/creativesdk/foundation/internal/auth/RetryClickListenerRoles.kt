package com.adobe.creativesdk.foundation.internal.auth

import android.view.View

 /**
  * The type of RetryClickListener whose class is not in the build yet (see RetryClickListener); it
  * returns to RetryClickListener with AdobeAuthContinuableEventActivity.
  *
  * Type 0 needs an AdobeAuthContinuableEventActivity target.
  */
 class RetryClickListenerRoles (val type: Int, val target: Any) : View.OnClickListener{
    override fun onClick(v: View) {
        when(type) {
            0 -> (target as AdobeAuthContinuableEventActivity).apply {
                onTouClosed()
            }
        }
    }
}
