/*
 * Builds a not-on-main-thread requirement message naming the thread reported by ThreadCheck.
 */
package app.signin

internal object NotMainThreadViolation : () -> Any {
    override fun invoke(): Any {
        val threadName = ThreadCheck.threadName()
        return "Must not be called on a main thread, was called on $threadName."
    }
}
