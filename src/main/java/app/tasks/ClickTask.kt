/*
 * Serves two callbacks from the stored objects. As a deferred block, execute loads an event batch
 * from the UploadCoordinator's event store for the given event context. As a dialog listener,
 * onAction either finishes the host activity with result 0 (type 1) or closes the paywall dialog
 * and then runs the optional callback (any other type).
 */
package app.tasks

import android.app.Activity
import fragments.FragmentHostActivity
import paywall.PaywallManager
import paywall.SubscriptionDialogs
import prompts.ActionDialog
import util.deferred.Scope
import transport.EventContextImpl

class ClickTask : Scope.Block, ActionDialog.Listener {
    val type: Int
    val obj1: Any
    val obj2: Any?

    constructor(code: Int, obj: Any, obj2: Any?) {
        type = code
        obj1 = obj
        this.obj2 = obj2
    }

    override fun execute(): Any? {
        return (obj1 as UploadCoordinator).eventStore.loadBatch(obj2 as EventContextImpl)
    }

    override fun onAction() {
        when (type) {
            1 -> {
                val dialogs: SubscriptionDialogs = obj1 as SubscriptionDialogs
                val activity: Activity = obj2 as FragmentHostActivity
                // Zero is Activity.RESULT_CANCELED, which the caller sees once the activity
                // finishes.
                activity.setResult(0)
                activity.finish()
            }
            else -> {
                val manager: PaywallManager = obj1 as PaywallManager
                manager.dialogController.close()
                // A null callback is skipped, so the dialog just closes.
                val ptr: (() -> Unit)? = obj2 as (() -> Unit)?
                if (ptr != null) ptr.invoke()
            }
        }
    }
}
