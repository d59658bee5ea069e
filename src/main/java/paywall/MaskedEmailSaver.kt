/*
 * Watches for workflow results while its lifecycle owner is started. When a change-ID workflow
 * arrives, it stores that workflow's first masked email in the purchase history preferences and
 * sets a flag shared by all instances. The WorkflowManager's listener sends each received engine
 * pair to saveMaskedEmail and ignores workflow state updates.
 */
package paywall

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.paywall.EnginePair
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import workflow.WorkflowManager
import workflow.WorkflowResult

/**
 * As a lifecycle observer it starts the workflow manager in onStart and stops it in onStop; the
 * other callbacks do nothing with it.
 */
class MaskedEmailSaver(val purchaseHistoryPrefManager: PurchaseHistoryStore) :
    DefaultLifecycleObserver {
    /**
     * Built when the observer is constructed, so one manager and its listener serve every
     * lifecycle callback.
     */
    val workflowManager: WorkflowManager = WorkflowManager(object : WorkflowManager.WorkflowListener {
        override fun onWorkflowReceived(pair: EnginePair) {
            saveMaskedEmail(pair)
        }

        override fun onWorkflowState(state: WorkflowManager.WorkflowState, result: WorkflowResult) {
        }
    })

    override fun onResume(r: LifecycleOwner) {
        workflowManager
    }

    override fun onStart(owner: LifecycleOwner) {
        workflowManager.start()
    }

    override fun onPause(r: LifecycleOwner) {
        workflowManager
    }

    override fun onCreate(owner: LifecycleOwner) {
        workflowManager
    }

    override fun onStop(r: LifecycleOwner) {
        workflowManager.stop()
    }

    public override fun onDestroy(owner: LifecycleOwner) {
        workflowManager
    }

    fun saveMaskedEmail(pair: EnginePair?) {
        // A null pair, first element, workflow or ID fails this check, and nothing is saved.
        if (pair?.first?.workflow?.id === Workflow.NGLId.CHANGE_ID) {
            // The flag is set even when the workflow carries no masked emails.
            changeIdHandled = true
            if (!pair?.first?.workflow?.maskedMails.isNullOrEmpty()) {
                // Only the first masked email is stored.
                val maskedEmail = pair?.first?.workflow?.maskedMails!![0]
                purchaseHistoryPrefManager.editor.putString("masked_adobe_id", maskedEmail)
                purchaseHistoryPrefManager.editor.apply()
            }
        }
    }

    companion object {
        /**
         * Lives on the companion, so it is shared by every instance, and nothing in this class
         * resets it to false.
         */
        var changeIdHandled: Boolean = false
    }
}
