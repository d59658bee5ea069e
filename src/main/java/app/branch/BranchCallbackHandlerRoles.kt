/*
 * Stores the deferred native component into the target holder's reference. Before that, it logs a
 * debug line under the FirebaseCrashlytics tag when that level is enabled.
 */
package app.branch

import providers.DeferredComponent
import providers.NativeComponentCallback
import crash.NativeComponent
import crash.NativeComponentHolder
import android.util.Log

/** The Crashlytics native-component role that shared BranchCallbackHandler's class. */
class BranchCallbackHandlerRoles(val target: Any?) : NativeComponentCallback {

    override fun onNativeComponent(deferred: DeferredComponent) {
        // target must be a NativeComponentHolder, or the cast throws.
        val holder = target as NativeComponentHolder
        // Level 3 is Log.DEBUG.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        }
        val component = deferred.get() as NativeComponent
        holder.reference.set(component)
    }
}
