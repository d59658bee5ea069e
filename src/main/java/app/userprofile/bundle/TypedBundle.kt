/*
 * Labels a Bundle with a type that must not be empty.
 */
package app.userprofile.bundle

import android.os.Bundle

class TypedBundle(type: String, data: Bundle) : TypedBundleBase(type, data) {
    init {
        // An empty type throws IllegalArgumentException.
        require(type.isNotEmpty()) { "type should not be empty" }
    }
}
