/*
 * Orders by descending z; equal z falls back to ascending hash-code order, as in
 * AscendingComparator.
 */
package app.core

import B0.F_2

object DescendingComparator : Comparator<F_2> {
    override fun compare(product: F_2, other: F_2): Int {
        val result = other.z.compareTo(product.z)
        if (result == 0) {
            return product.hashCode().compareTo(other.hashCode())
        }
        return result
    }
}
