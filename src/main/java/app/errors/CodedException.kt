/*
 * Abstract exception base that passes a CharSequence message on as a String, keeping null as null.
 */
package app.errors

abstract class CodedException(
    message: CharSequence?,
    type: String
) : Exception(message?.toString()) {
    companion object {
        const val DEFAULT_CODE: Int = 0
    }
}
