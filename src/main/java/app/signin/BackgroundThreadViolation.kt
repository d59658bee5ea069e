/*
 * Builds a background-thread requirement message naming the thread reported by ThreadCheck.
 */
package app.signin

internal object BackgroundThreadViolation : () -> Any {
    override fun invoke(): Any {
        val threadName = ThreadCheck.threadName()
        return "Must be called on a background thread, was called on $threadName."
    }
}
