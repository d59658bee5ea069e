package app.tasks

import android.app.Activity
import android.content.Intent
import android.os.Handler
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import playtasks.CompletionListener
import playtasks.PendingTask
import playtasks.PendingTaskImpl
import playtasks.PendingTasks
import playtasks.TaskSource
import ratings.ReviewPrompter
import receivers.ResultForwarder
import review.ReviewClient
import review.ReviewToken
import reviewflow.ReviewCompleteListener
import util.deferred.Scope
import transport.EventContextImpl

/**
 * The roles of ReviewFlowListener whose classes are not in the build yet (see ReviewFlowListener);
 * they return to ReviewFlowListener with them.
 *
 * execute and onComplete cast context and callback to unrelated types, so an instance supports
 * only one of them.
 */
class ReviewFlowListenerRoles : Scope.Block, CompletionListener {
    val context: Any
    val callback: Any

    constructor(context: Any, callback: Any) {
        this.context = context
        this.callback = callback
    }

    override fun execute(): Any? {
        return (context as UploadCoordinator).eventStore.hasPendingEvents(callback as EventContextImpl)
    }

    override fun onComplete(basicTask: PendingTask) {
        val obj: Any = context
        val reviewManagerFactoryView: ReviewPrompter = obj as ReviewPrompter

        val reviewListener: Activity = callback as Activity
        // A failed task is ignored: no review flow starts and no listener is attached.
        if (basicTask.isSuccessful()) {
            val reviewInfo: ReviewToken = basicTask.getResult() as ReviewToken
            // This is set before any flow starts, including for no-op tokens.
            reviewManagerFactoryView.reviewLaunched = true
            val client: ReviewClient = reviewManagerFactoryView.reviewClient
            val task: PendingTaskImpl<Any?>
            // A no-op token completes at once with null and starts no activity.
            if (reviewInfo.isNoOp()) {
                task = PendingTasks.completed(null)
            } else {
                val intent = Intent(reviewListener, PlayCoreDialogWrapperActivity::class.java)
                intent.putExtra("confirmation_intent", reviewInfo.getConfirmationIntent())
                intent.putExtra(
                    "window_flags",
                    reviewListener.getWindow().getDecorView().getWindowSystemUiVisibility()
                )
                val source = TaskSource<Any?>()
                val handler: Handler = client.handler
                intent.putExtra("result_receiver", ResultForwarder(handler, source, 1))
                reviewListener.startActivity(intent)
                task = source.task
            }
            // The listener is attached in both paths, to the completed task or to source.task.
            task.addCompletionListener(ReviewCompleteListener(1, reviewManagerFactoryView))
        }
    }
}
