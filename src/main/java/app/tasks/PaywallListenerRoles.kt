/*
 * One wrapper object serves four callbacks, and each casts instance to the type it needs. execute
 * resets the health metrics of an upload coordinator, and onFinish ends the host activity of a web
 * dialog fragment. apply encodes through an RGB color space, and removeListener takes a
 * two-argument function out of the shared observer list.
 */
package app.tasks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import colorspace.RgbColorSpace
import colorspace.TransferFunction
import com.adobe.firefly.home.FFHomeActivity
import fragments.HostedFragment
import java.util.ArrayList
import ranges.RangeUtils
import results.ActivityResultData
import results.ResultListener
import sdk.SdkException
import state.ObserverRegistry
import util.deferred.Scope
import web.WebMessagePayload
import webdialog.WebDialog
import webdialog.WebDialogFragment

/**
 * PaywallListener's roles whose classes are not in the build yet; they return to PaywallListener
 * with them.
 */
class PaywallListenerRoles : Scope.Block, ResultListener, WebDialog.OnFinishListener, TransferFunction {

    val instance: Any

    constructor(obj: Any) {
        this.instance = obj
    }

    override fun execute(): Any? {
        (instance as UploadCoordinator).healthMetrics.resetMetrics()
        return null
    }

    override fun onFinish(bundle: Bundle?, error: SdkException?) {
        val cast: HostedFragment = instance as WebDialogFragment
        val activity: Activity? = cast.getHostActivity()
        if (activity != null) {
            val intent = Intent()
            // A null bundle still yields an empty extras Bundle on the result intent.
            if (bundle == null) {
                intent.putExtras(Bundle())
            } else {
                intent.putExtras(bundle)
            }

            // RESULT_OK is set only when there is no error; otherwise RESULT_CANCELED.
            activity.setResult(if (error == null) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
            activity.finish()
        }
    }

    override fun apply(d: Double): Double {
        val space: RgbColorSpace = instance as RgbColorSpace

        // The input is clamped to the space's range before its OETF runs; with min 0 and max 1, an
        // input of 1.2 is encoded as 1.0.
        return space.oetfFunction.apply(RangeUtils.clamp(d, space.min, space.max))
    }

    fun removeListener() {
        val target = instance as Function2<*, *, *>
        // A new list is built and swapped in under the registry lock rather than editing the
        // current one, so a list obtained earlier stays unchanged. Example: [a, b, a] with target
        // a becomes [b, a].
        synchronized(ObserverRegistry.lock) {
            val current = ObserverRegistry.observers
            val arrayList = ArrayList<Any?>()
            // Drops only the first entry equal to the target.
            var removed = false
            for (observer in current) {
                var keep = true
                if (!removed && observer == target) {
                    removed = true
                    keep = false
                }
                if (keep) {
                    arrayList.add(observer)
                }
            }
            ObserverRegistry.observers = arrayList
        }
    }
}
