/*
 * True when ThreadCheck's thread name starts with the Firebase blocking-thread prefix.
 */
package app.signin

internal class FirebaseBlockingThreadCheck : () -> Any? {
    override fun invoke(): Any? {
        val threadName = ThreadCheck.threadName()
        return threadName.startsWith("Firebase Blocking Thread #")
    }

}
