/*
 * Abstract exception base that passes a CharSequence message on as a String, keeping null as null.
 */
package app.errors

abstract class TypedException(
    message: CharSequence?,
    type: String
) : Exception(message?.toString())
