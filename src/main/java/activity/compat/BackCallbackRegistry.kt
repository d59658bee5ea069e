/*
 * Holds shared back-handling state: the registered callbacks in an ArrayList, an optional invoked
 * hook, a started flag, an executor and a lock object.
 */
package activity.compat

import java.util.ArrayList
import java.util.concurrent.Executor

class BackCallbackRegistry(
    val executor: Executor,
    reportFullyDrawnAction: ReportFullyDrawnAction
) {

    val lock = Any()

    val callbacks: ArrayList<OnBackPressedCallback> = ArrayList()

    var onBackInvokedCallback: (() -> Unit)? = null


    var started: Boolean = false

}
