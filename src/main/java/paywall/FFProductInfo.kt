/*
 * Immutable data-class record of one SKU's pricing, trial and purchase details; every field except
 * sku is nullable.
 */
package paywall

data class FFProductInfo(
        val sku: String,
        val price: String?,
        val expiryDate: String?,
        val priceWithoutCurrency: String?,
        val introPrice: String?,
        val introPriceWithoutCurrency: String?,
        val freeTrialPeriod: String?,
        val isIntroConsumed: Boolean?,
        val isTrialConsumed: Boolean?,
        val purchaseDate: String?)
