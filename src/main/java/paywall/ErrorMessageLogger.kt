/*
 * Accepts profile exceptions, possibly null, as a Consumer and converts each to a message string.
 */
package paywall

import app.common.Consumer
import app.storage.BaseProfileException

class ErrorMessageLogger : Consumer<BaseProfileException?> {
    override fun accept(exception: BaseProfileException?) {
        val message = "" + exception.toString()
    }
}
