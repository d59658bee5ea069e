/*
 * Any touch dismisses the UME fragment with event touchOutsideUME, and returning true consumes it.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.view.MotionEvent
import android.view.View

class UmeTouchOutsideListener(private val fragment: UmeFragment) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        fragment.dismissWithEvent("touchOutsideUME")
        return true
    }
}
