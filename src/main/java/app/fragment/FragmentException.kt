/*
 * Base runtime exception carrying the ActivityHost it was raised for.
 */
package app.fragment

import c2.ActivityHost

abstract class FragmentException(fragment: ActivityHost, message: String) : RuntimeException(message) {
    @Suppress("unused")
    val fragment: ActivityHost = fragment
}
