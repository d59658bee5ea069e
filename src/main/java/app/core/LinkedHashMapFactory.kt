/*
 * Returns a new, empty insertion-ordered LinkedHashMap on every call.
 */
package app.core

object LinkedHashMapFactory : () -> Any {
    override fun invoke(): Any {
        return LinkedHashMap<Any, Any>()
    }
}
