package app.auth

import android.os.Bundle

/**
 * Library roles that shared AccountDeletionCallbacks' class: a callback pair that forwards a bundle
 * and an int to its target. Nothing in the app builds them.
 */
class AccountDeletionCallbacksLibraryRoles(val target: Any) : y7.a_2 {
    /**
     * Works only when target is a CloseClickListener.
     */
    fun onDeletionError(i: Int) {
        (target as CloseClickListener).onDeletionError(i)
    }

    /**
     * Works only when target is a w7.a_2.
     */
    override fun d(b: Bundle?) {
        (target as w7.a_2).a.d(b)
    }
}
