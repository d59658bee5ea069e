package com.adobe.creativesdk.foundation.internal.auth

import android.view.View

/**
 * The close button of the UME sheet's error view: dismisses the sheet with its event.
 */
class CloseClickListener(private val fragment: UmeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.dismissWithEvent("closeButtonClick")
    }
}
