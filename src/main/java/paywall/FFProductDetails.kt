/*
 * Immutable product record; as a data class it compares by value.
 */
package paywall

data class FFProductDetails(val productId: String, val price: Pair<String, String>, val isTrialConsumed: Boolean, val expiryDate: String?, val priceWithoutCurrency: Pair<String, String>, val freeTrialPeriod:String?)
