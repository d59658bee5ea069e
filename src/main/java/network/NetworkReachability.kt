package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.network2.ConnectivityMonitor
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType

/**
 * Follows the device's connectivity through the system connectivity broadcast once monitoring has
 * started; not reachable before that.
 */
class NetworkReachability {

    enum class ReachabilityState {
        AdobeNetworkNotReachable,
        AdobeNetworkReachable,
    }

    @Volatile
    var state: ReachabilityState = ReachabilityState.AdobeNetworkNotReachable
    var context: Context? = null
    var receiver: BroadcastReceiver? = null

    /**
     * Registers on the application context and reads the current state at once. A second call
     * while monitoring, or a null context, changes nothing.
     */
    @Synchronized
    fun startMonitoring(context: Context?) {
        if (context == null || receiver != null) return
        val appContext = context.applicationContext ?: context
        this.context = appContext
        val connectivityReceiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                updateState(receiverContext, true)
            }
        }
        receiver = connectivityReceiver
        appContext.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        updateState(appContext, false)
    }

    /** A change of state that the system reports is posted as AdobeNetworkStatusChangeNotification. */
    private fun updateState(context: Context, notify: Boolean) {
        val previous = state
        state = if (ConnectivityMonitor.isNetworkAvailable(context)) ReachabilityState.AdobeNetworkReachable
        else ReachabilityState.AdobeNetworkNotReachable
        if (notify && state != previous) {
            AuthNotificationCenter.getInstance().postNotification(
                AuthNotificationEvent(AuthNotificationType.AdobeNetworkStatusChangeNotification, mapOf("state" to state))
            )
        }
    }

    fun isOnline(): Boolean = state != ReachabilityState.AdobeNetworkNotReachable
}
