package paywall

import app.paywall.EnginePair
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Workflow
import workflow.WorkflowManager
import workflow.WorkflowResult

/**
 * As a lifecycle observer it starts the workflow manager in h and stops it in q; the other
 * callbacks do nothing with it.
 */
class MaskedEmailSaver(val purchaseHistoryPrefManager: PurchaseHistoryStore) :
    androidx.lifecycle.d_2 {
    val workflowManager: WorkflowManager = WorkflowManager(object : WorkflowManager.WorkflowListener {
        override fun onWorkflowReceived(pair: EnginePair) {
            saveMaskedEmail(pair)
        }

        override fun onWorkflowState(state: WorkflowManager.WorkflowState, result: WorkflowResult) {
        }
    })

    override fun C(r: androidx.lifecycle.r) {
        workflowManager
    }

    override fun h(owner: androidx.lifecycle.r) {
        workflowManager.start()
    }

    override fun j(r: androidx.lifecycle.r) {
        workflowManager
    }

    override fun l(owner: androidx.lifecycle.r) {
        workflowManager
    }

    override fun q(r: androidx.lifecycle.r) {
        workflowManager.stop()
    }

    public override fun w(owner: androidx.lifecycle.r) {
        workflowManager
    }

    fun saveMaskedEmail(pair: EnginePair?) {
        // Only CHANGE_ID workflows are handled. The flag is set even when no masked email is
        // present.
        if (pair?.first?.c?.id === Workflow.NGLId.CHANGE_ID) {
            // The flag lives in the companion, so every instance shares it, and nothing here
            // resets it.
            changeIdHandled = true
            if (pair?.first?.c?.maskedMails != null) {
                // Only the first masked email is stored; an empty list throws
                // IndexOutOfBoundsException.
                val maskedEmail = pair?.first?.c?.maskedMails!![0]
                purchaseHistoryPrefManager.editor().putString("masked_adobe_id", maskedEmail)
                purchaseHistoryPrefManager.editor().apply()
            }
        }
    }

    companion object {
        var changeIdHandled: Boolean = false
    }
}
