package app.download2

import android.content.Context
import android.content.Intent
import android.net.Uri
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
}
