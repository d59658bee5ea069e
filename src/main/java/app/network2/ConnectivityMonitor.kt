/*
 * Keeps one shared NetworkReachability that callers borrow with acquire and hand back with
 * release. refCount counts outstanding borrows. The instance is created and started on the first
 * acquire, and it is unregistered and dropped when the count returns to zero. Both methods lock
 * the companion object, and the fields are volatile so outside readers see current values. The
 * other members are standalone helpers: a ConnectivityManager check, Compose state and
 * bring-into-view helpers, set builders and a mode-to-text mapping.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network2

import androidx.compose.foundation.relocation.BringIntoViewParent
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.foundation.relocation.defaultBringIntoViewParent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.findNearestAncestor
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.unit.toSize
import android.content.Context
import android.net.ConnectivityManager
import app.context.AppContextHolder
import network.NetworkReachability

class ConnectivityMonitor {
    companion object {
        const val ZERO = 0

        /**
         * Non-null only while at least one acquire has not yet been matched by a release.
         */
        @Volatile
        var sharedInstance: NetworkReachability? = null
        /**
         * Count of outstanding acquire calls, changed only inside the synchronized methods.
         */
        @Volatile
        var refCount = 0

        /**
         * Creates the monitor on first use, and every call adds one to refCount. Each call must be
         * paired with a release, or monitoring is never stopped.
         */
        @Synchronized
        fun acquire(): NetworkReachability {
            if (sharedInstance == null) {
                sharedInstance = NetworkReachability().apply {
                    // The monitor starts out as not reachable, with no context or receiver, until
                    // startMonitoring fills them in.
                    state = NetworkReachability.ReachabilityState.AdobeNetworkNotReachable
                    context = null
                    receiver = null
                }
                sharedInstance!!.startMonitoring(AppContextHolder.getInstance().appContext)
            }
            refCount++
            return sharedInstance!!
        }

        /**
         * Undoes one acquire. For example, with two holders refCount goes 2 to 1 and the monitor
         * stays. At 1 to 0 the receiver is unregistered and the instance discarded.
         */
        @Synchronized
        fun release() {
            // With nothing shared, the count is reset to 0 instead of being decremented.
            if (sharedInstance == null) {
                refCount = 0
                return
            }
            refCount--
            if (refCount == 0) {
                val reachability = sharedInstance!!
                // Also locks the reachability object itself while its receiver and context are
                // cleared.
                synchronized(reachability) {
                    val receiver = reachability.receiver
                    if (receiver != null) {
                        reachability.context?.unregisterReceiver(receiver)
                    }
                    reachability.context = null
                    reachability.receiver = null
                }
                sharedInstance = null
            }
        }

        fun modeEquals(value: Int, other: Int): Boolean {
            return value == other
        }

        fun valueEquals(value: Int, other: Int): Boolean {
            return value == other
        }

        /**
         * Duplicate elements collapse, so passing 1, 1, 2 gives a set of size 2.
         */
        fun <T> hashSetOfElements(vararg elements: T): HashSet<T> {
            return hashSetOf(*elements)
        }

        /**
         * Borrows the shared monitor for a single isOnline query and then returns it. With no
         * other holder, each call creates, starts and tears down monitoring. With two other
         * holders, refCount goes 2 to 3 to 2 and the monitor is kept. It returns false without
         * touching the monitor when there is no app context.
         */
        @JvmStatic
        fun checkConnectivityOnce(): Boolean {
            // Get the instance (which also initializes the receiver/context)
            if (AppContextHolder.getInstance().appContext == null) return false;
            val networkReachability = acquire()

            // Now, specifically ask the current object for its *latest* reachability status
            val isReachable = networkReachability.isOnline()

            // Release the reference again right after the check
            release()

            return isReachable
        }

        /**
         * Returns true only if ConnectivityManager reports an active network that is connected. It
         * returns false when there is no active network.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }

        fun intStateOf(value: Int): MutableIntState {
            return mutableIntStateOf(value)
        }

        /**
         * Asks the nearest bring-into-view parent to reveal a region of a node. It does nothing if
         * the node is detached or no parent is found.
         */
        suspend fun scrollNodeIntoView(node: DelegatableNode, rect: Rect?) {
            if (!node.node.isAttached) return
            val coordinates: LayoutCoordinates = node.requireLayoutCoordinates()
            val parent: BringIntoViewParent?
            if (!node.node.isAttached) {
                parent = null
            } else {
                // A BringIntoViewResponderNode ancestor found by its traverse key takes priority
                // over the default parent.
                val provided = node.findNearestAncestor(BringIntoViewResponderNode.TraverseKey) as BringIntoViewParent?
                parent = provided ?: node.defaultBringIntoViewParent()
            }
            if (parent == null) return
            // With a null rect the node's whole bounds are used. For example, a 100×40 node yields
            // Rect(0, 0, 100, 40).
            parent.bringChildIntoView(coordinates) { rect ?: coordinates.size.toSize().toRect() }
        }

        fun <T> setOfElements(vararg elements: T): Set<T> {
            // empty set, singleton or LinkedHashSet depending on the element count
            return elements.toSet()
        }

        /**
         * Maps 0, 1 and 2 to Blocking, Optional and Async. Any other value, such as 5, becomes
         * "Invalid(value=5)".
         */
        fun modeToString(mode: Int): String {
            return if (modeEquals(mode, 0)) "Blocking" else if (modeEquals(mode, 1)) "Optional" else if (modeEquals(mode, 2)) "Async" else "Invalid(value=$mode)"
        }
    }

};
