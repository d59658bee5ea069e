package app.download2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.login.AccountSession
import app.network2.ConnectivityMonitor

/**
 * The app's small helpers for its screens: network state and opening a link.
 */
class AppUtils(val accountSession: AccountSession) {

    fun isNetworkAvailable(context: Context): Boolean = ConnectivityMonitor.isNetworkAvailable(context)

    fun openUrl(context: Context, url: String) = Companion.openUrl(context, url)

    companion object {
        fun openUrl(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /** Shows the status and navigation bars over the screen's content. */
    fun updateSystemBars(activity: Activity) =
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).show(WindowInsetsCompat.Type.systemBars())

    fun isDebuggable(context: Context) = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
