package paywall

/**
 * The prices the paywall shows: both plans, the yearly one per month, and its saving.
 */
data class PriceInfo(
    val yearlyPriceString: String,
    val monthlyPriceString: String,
    val pricePerMonthString: String,
    val discountMsg: String,
)
