package com.adobe.creativesdk.foundation.internal.auth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dialog.MessageDialogFragment

/**
 * Click listener to handle clicks from the Install Browser error alert.
 */
class BrowserInstallClickListener(val owner: AccountDeletionWorkflow, val activity: AppCompatActivity, val alertDialog: MessageDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val webViewPackage = "com.google.android.webview"
        // The system WebView package is used when no activity resolves the probe URL.
        var packageName = webViewPackage
        try {
            // try to get the default browser on the device
            val mainIntent = Intent(Intent.ACTION_VIEW)
            mainIntent.data = Uri.parse("https://www.vendor.example/")
            val packageManager = activity.packageManager
            val list = packageManager.queryIntentActivities(mainIntent, 0)
            if (list.size > 0) {
                // The first activity returned by queryIntentActivities is taken as the browser to
                // install.
                packageName = list[0].activityInfo.packageName
            }

            // try to open the play store directly via a market link (preferred)
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e1: ActivityNotFoundException) {
            // if there is no play store available, launch via a browser link
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
            } catch (e2: ActivityNotFoundException) {
                e2.message
            }
        } catch (e1: Exception) {
            e1.message
        }
        // The dialog is dismissed whether or not an install page was opened.
        alertDialog.dismissDialog(false, false)
    }
}
