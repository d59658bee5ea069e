package app.userprofile.bundle

import app.errors.ErrorEvent

/**
 * Library roles that shared AccountActionHandler's class: the Credential Manager callback that
 * resumes a coroutine (target r9.g_2, onError/onResult), a Play services remote call (target
 * R5.c_2, accept) and an auth error check. Nothing in the app builds them; this file stays out of
 * the build (README).
 */
class AccountActionHandlerLibraryRoles : ActionListener, V5.k {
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
}
