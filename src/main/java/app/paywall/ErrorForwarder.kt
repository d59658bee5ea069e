/*
 * Adapts error delivery by errorKind. Kind 0 rewrites a ProductDetailsError into a PaymentError
 * that keeps its error code and carries its code name and description, and passes every other
 * error unchanged to a wrapped Consumer. Any other kind invokes a wrapped function with the error
 * as it is.
 */
package app.paywall

import app.errors.ProductDetailsError
import app.billing.PaymentError
import app.common.Consumer
import kotlin.Function1
import app.storage.BaseProfileException
import app.util.ComposeSkipper

class ErrorForwarder(val errorKind: Int, val wrapped: Any) : Consumer<BaseProfileException> {
    override fun accept(error: BaseProfileException) {
        var converted: BaseProfileException? = null
        when (errorKind) {
            0 -> {
                if (error is ProductDetailsError) {
                    converted = PaymentError("errorCode : " + ComposeSkipper.codeName(error.errorCode) + " description : " + error.description, error.errorCode)
                }
                val c = wrapped as Consumer<BaseProfileException>
                c.accept(converted ?: error)
            }
            else -> {
                val f = wrapped as Function1<BaseProfileException, Unit>
                f.invoke(error)
            }
        }
    }
}
