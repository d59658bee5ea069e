package coroutine

import kotlinx.coroutines.internal.LockFreeLinkedListNode

public abstract class JobChildNode : LockFreeLinkedListNode(), ChildHandle, Incomplete {
    lateinit var job: JobSupport

    public final override fun isActive(): Boolean = true

    public final override fun getList(): NodeList? = null

    /**
     * Detaches this node from its job. If the job state is still this node, it is reset to
     * EMPTY_ACTIVE; if the node was moved into a list, it is removed from there.
     */
    final override fun unlink() {
        val resumeAppDrawer = job
        while (true) { // lock-free loop on the job state
            val state = resumeAppDrawer._state.value
            if (state !is JobChildNode) {
                // the node was moved into a list -> unlink it from there
                if (state is Incomplete && state.getList() != null) remove()
                return
            }
            if (state !== this) return // not our node -> bail out
            // A failed compareAndSet means the state changed concurrently, so the loop re-reads
            // it.
            if (resumeAppDrawer._state.compareAndSet(state, EMPTY_ACTIVE)) return
        }
    }

    abstract val isCancelled: Boolean

    override val parent: Job
        get() = job

    public final override fun toString(): String =
        "${this::class.java.simpleName}@$hexAddress[job@${job.hexAddress}]"

    abstract fun onCancelled(cause: Throwable)
}
