/*
 * Hides the UME web view and shows the error panel with the given icon, title and description
 * resources. The swipe-up animation plays only while canRetry is exactly false, and setting it to
 * true stops later runs from replaying it.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adobe.firefly.R

class ShowErrorStateRunnable(
    private val fragment: UmeFragment,
    private val iconRes: Int,
    private val titleRes: Int,
    private val messageRes: Int
) : Runnable {
    override fun run() {
        fragment.webViewContainer.visibility = View.GONE
        fragment.errorView.visibility = View.VISIBLE
        fragment.umeViewContainer.visibility = View.VISIBLE

        fragment.umeViewContainer.findViewById<ImageView>(R.id.icon)!!
            .setImageResource(iconRes)
        fragment.umeViewContainer.findViewById<TextView>(R.id.title)!!
            .setText(titleRes)
        fragment.umeViewContainer.findViewById<TextView>(R.id.description)!!
            .setText(messageRes)

        // A null canRetry is not false, so the panel then appears without animation.
        if (fragment.umeViewModel.canRetry.value == false) {
            fragment.umeViewModel.canRetry.value = true
            fragment.umeViewContainer.startAnimation(fragment.swipeUpAnimation)
        }
    }
}
