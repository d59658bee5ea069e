package app.tasks

import com.adobe.creativesdk.foundation.internal.auth.clearCookies

/**
 * Kind 1, run as a social sign-in starts: clears the web cookies, so the IMS pages do not carry
 * the previous user's session.
 */
class StatusTask(val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) {
            clearCookies()
        }
    }
}
