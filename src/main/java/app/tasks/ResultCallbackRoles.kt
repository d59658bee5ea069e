package app.tasks

import android.content.Intent
import android.graphics.ColorSpace
import android.net.Uri
import colorspace.TransferFunction
import com.adobe.firefly.home.FFHomeActivity
import persistence.EventStore
import results.ResultListener
import util.deferred.Scope

/**
 * Each interface casts instance to a different type, so an instance works only through the method
 * matching what it was built with.
 */
/**
 * ResultCallback's roles whose classes are not in the build yet; they return to ResultCallback with
 * them.
 */
class ResultCallbackRoles(val instance: Any) : Scope.Block, ResultListener, TransferFunction {
    override fun execute(): Any? {
        return (instance as EventStore).cleanUp()
    }

    override fun apply(d: Double): Double {
        return (instance as ColorSpace.Rgb).getOetf().applyAsDouble(d)
    }
}
