package app.ui

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.userprofile.bundle.AccountActionHandler
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionWorkflow
import com.adobe.firefly.userprofile.FFAccountDetailsActivity

/**
 * Gets the account deletion screen's {status, error} from AccountDeletionWorkflow on the main thread:
 * once the account is deleted, the account details screen signs out and closes.
 */
class ActivityHandler(private val activity: FFAccountDetailsActivity) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        if ((msg.obj as Map<*, *>)["status"] == AccountDeletionWorkflow.WorkflowState.WORKFLOW_COMPLETED) {
            AccountActionHandler(activity).signOutAndFinish()
        }
    }
}
