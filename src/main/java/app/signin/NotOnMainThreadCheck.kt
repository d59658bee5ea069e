/*
 * Returns true only when the calling thread is not the main Looper's thread.
 */
package app.signin

import android.os.Looper

internal class NotOnMainThreadCheck : () -> Any {
    override fun invoke(): Any {
        val threadName = Looper.getMainLooper()
        return threadName.isCurrentThread.not()
    }

}
