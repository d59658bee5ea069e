/*
 * Orders by ascending z; equal z falls back to comparing hash codes.
 */
package app.core

import B0.F_2

class AscendingComparator : Comparator<F_2> {
    override fun compare(product: F_2, other: F_2): Int {
        val result = product.z.compareTo(other.z)
        if (result == 0) {
            return product.hashCode().compareTo(other.hashCode())
        }
        return result
    }
}
