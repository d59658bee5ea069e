/*
 * Sends two local broadcasts, one for successful sign-out and one to reload the web view, then
 * signs the account out and closes the details activity.
 */
package app.userprofile.bundle

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.adobe.firefly.userprofile.FFAccountDetailsActivity

/**
 * Signs out from the account details screen (target). Its library roles are in
 * AccountActionHandlerLibraryRoles.
 */
class AccountActionHandler(@JvmField var target: Any?) {

    fun signOutAndFinish() {
        val intent = Intent("com.adobe.firefly.signOutSuccessful")
        // Throws unless target is an FFAccountDetailsActivity, so a null target fails too.
        val activity = target as FFAccountDetailsActivity
        LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(intent)
        val reloadWebView = Intent("reload_webview")
        LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(reloadWebView)
        activity.servicesAccount.signOut()
        // Closes the screen only after sign-out has been called.
        activity.finish()
    }
}
