package app.tasks

import util.deferred.Scope
import transport.EventContextImpl

/**
 * The role of ReviewFlowListener whose classes are not in the build yet (see ReviewFlowListener);
 * it returns to ReviewFlowListener with them.
 */
class ReviewFlowListenerRoles : Scope.Block {
    val context: Any
    val callback: Any

    constructor(context: Any, callback: Any) {
        this.context = context
        this.callback = callback
    }

    override fun execute(): Any? {
        return (context as UploadCoordinator).eventStore.hasPendingEvents(callback as EventContextImpl)
    }
}
