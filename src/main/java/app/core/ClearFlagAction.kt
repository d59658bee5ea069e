/*
 * Clears the flag on product details, touching it only when set.
 */
package app.core

internal object ClearFlagAction : (EmptyProductDetails) -> Unit {
    override fun invoke(details: EmptyProductDetails) {
        if (details.isFlagSet()) {
            details.setFlag(false)
        }
    }
}
