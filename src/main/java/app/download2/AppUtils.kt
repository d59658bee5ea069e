/*
 * Gathers small helpers that screens call: a network check handed to ConnectivityMonitor, opening
 * a URL through an ACTION_VIEW intent, showing the system bars, and reading the debuggable flag
 * and permission state. Every method works only from the context or activity it is given.
 */
package app.download2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.login.AccountSession
import app.network2.ConnectivityMonitor

/**
 * The app's small helpers for its screens: network state and opening a link.
 */
class AppUtils(val accountSession: AccountSession) {

    fun isNetworkAvailable(context: Context): Boolean = ConnectivityMonitor.isNetworkAvailable(context)

    /**
     * Forwards to the companion's openUrl, so callers with or without an instance get the same
     * behaviour.
     */
    fun openUrl(context: Context, url: String) = Companion.openUrl(context, url)

    companion object {
        // If no installed app handles the parsed URI, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        fun openUrl(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    /** Shows the status and navigation bars over the screen's content. */
    fun updateSystemBars(activity: Activity) =
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).show(WindowInsetsCompat.Type.systemBars())

    /**
     * Infix `and` binds tighter than `!=`, so the flags are masked first. For example, flags 6
     * masked with FLAG_DEBUGGABLE (2) gives 2, which is true.
     */
    fun isDebuggable(context: Context) = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * Any result other than PERMISSION_GRANTED, such as a denial, gives false.
     */
    fun hasPermission(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Android gives false both before the first request and after the user chose not to be asked
     * again.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String) =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
