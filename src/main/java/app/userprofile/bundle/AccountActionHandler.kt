package app.userprofile.bundle

import android.content.Intent
import app.errors.ErrorEvent
import com.adobe.firefly.userprofile.FFAccountDetailsActivity

/**
 * target must match the method in use: r9.g_2 for onError/onResult, R5.c_2 for accept,
 * FFAccountDetailsActivity for signOutAndFinish; otherwise the cast throws ClassCastException.
 */
class AccountActionHandler : ActionListener, V5.k {
    // Object the callbacks act on; its type depends on which callback is in use
    @JvmField
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    constructor()

    override fun onError(e: ErrorEvent) {
        val callback = target as r9.g_2
        // The failure reaches the callback only while a() returns true; otherwise it is dropped.
        if (callback.a()) {
            callback.t(Result.failure<Unit>(e))
        }
    }

    override fun onResult(v: Void?) {
        val callback = target as r9.g_2
        if (callback.a()) {
            callback.t(Result.success(Unit))
        }
    }

    override fun accept(holder: S5.j_2?, responseData: v6.j_2) {
        val request = target as R5.c_2
        val responseObserver = S5.h_2(responseData)
        (holder!!.v() as S5.d_2).I(request, responseObserver)
    }

    fun checkDescription(info: t3.b_2) {
        // Only asserts that the description is present
        val description: Any = info.description
    }

    fun signOutAndFinish() {
        val intent = Intent("com.adobe.firefly.signOutSuccessful")
        val activity = target as FFAccountDetailsActivity
        l2.a_2.a(activity.applicationContext).c(intent)
        val reloadWebView = Intent("reload_webview")
        l2.a_2.a(activity.applicationContext).c(reloadWebView)
        // Sign-out runs only after both broadcasts are sent, and finish() comes last.
        activity.serviceAccount.signOut()
        activity.finish()
    }
}
