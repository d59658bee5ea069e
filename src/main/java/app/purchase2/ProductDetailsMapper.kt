/*
 * Converts Play Billing objects into the app's own purchase and product records. Purchases become
 * ProductRecords through toProductRecord, each tagged with a product type. Product details go
 * through getProductDetails, which splits a subscription's offers into base plan pricing and an
 * introductory or free trial phase. When offer or pricing data is missing, an analytics error
 * event is queued on AppExecutors.executor and zero or empty values are filled in, so the product
 * is still mapped.
 */
package app.purchase2

import app.common.AppExecutors
import app.mapper.ProductMapper
import app.billing.ProductDetails as AppStoreProductDetails
import app.billing.ProductRecord
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

class ProductDetailsMapper : ProductMapper() {
    override fun mapProductDetails(appStoreProductDetails: Any): AppStoreProductDetails {
        return getProductDetails(appStoreProductDetails as ProductDetails)
    }

    /**
     * Only the first product id of the purchase is kept, and an empty product list throws on the
     * index.
     */
    fun toProductRecord(purchase: Purchase, productType: String): ProductRecord {
        val token = purchase.purchaseToken
        val productId = purchase.products[0]

        val productRecordBuilder = ProductRecord.PurchaseRecordBuilder(purchase.originalJson, token, productId)
        productRecordBuilder.signature = purchase.signature
        productRecordBuilder.acknowledged = purchase.isAcknowledged
        productRecordBuilder.productType = productType

        return ProductRecord(productRecordBuilder)
    }

    /**
     * A single purchase mapped here is always tagged as a subscription, whatever its real type.
     */
    override fun mapPurchase(appStorePurchase: Any): ProductRecord{
        return  toProductRecord(appStorePurchase as Purchase, BillingClient.ProductType.SUBS)
    }

    /**
     * Null entries are dropped, and every remaining entry must be a Purchase or the cast throws.
     */
    override fun mapPurchases(mProductType: String, purchaseList: List<*>) : ArrayList<ProductRecord>{
        val purchases = ArrayList<ProductRecord>()
        purchaseList.filterNotNull().forEach {
            purchases.add(toProductRecord(it as Purchase, mProductType))
        }
        return ArrayList(purchases)
    }

    override fun mapAllProductDetails(appStoreSpecificObjects: List<Any>): ArrayList<AppStoreProductDetails> {
        // Nulls are removed before the list is sized, so the capacity equals the number of
        // converted entries.
        val nonNullObjects = appStoreSpecificObjects.filterNotNull()
        val productDetailsList = ArrayList<AppStoreProductDetails>(nonNullObjects.size)
        nonNullObjects.forEach { appStoreDetails ->
            productDetailsList.add(getProductDetails(appStoreDetails as ProductDetails))
        }
        return ArrayList(productDetailsList)
    }

    companion object {
        @JvmStatic
        fun getProductDetails(productDetails: ProductDetails): AppStoreProductDetails {
            // This is null for products that have no subscription offers, such as one-time
            // products, so those take the empty branch.
            val offers = productDetails.subscriptionOfferDetails
            if (offers.isNullOrEmpty()) {
                // The event is only queued here and is sent later on the executor, so mapping does
                // not wait for it.
                AppExecutors.executor.execute(TaskRunnable(0, "subscriptionOfferDetails empty or null", productDetails))
                val productDetailsBuilder = AppStoreProductDetails.ProductDetailsBuilder(
                    productDetails,
                    productDetails.productId,
                    productDetails.title,
                    productDetails.name,
                    productDetails.productType,
                    0.0,
                    "",
                    "",
                    "",
                    "",
                    ""
                )
                return AppStoreProductDetails(productDetailsBuilder)
            }
            // Introductory phase info, taken from the first offer that carries an offer id.
            // Offer token and base plan id keep the last visited offer's values.
            var offerToken = ""
            var basePlanId = ""
            var offerId = ""
            var freeTrialPeriod = ""
            var introFormattedPrice = ""
            var introBillingPeriod = ""
            var introPriceMicros = 0L
            var introBillingCycleCount = 0
            var introPhaseExists = false
            // Because of the break, token and base plan id end up from the first offer with an id,
            // or from the last offer if none has one. For example, with offers [base plan without
            // id, offer with id whose phases are 0 micros then 4990000 micros finite x3], the
            // first pass records the base plan's values and continues, and the second pass
            // overwrites them. It then sets the free trial period and an intro price of 4.99 for 3
            // cycles.
            for (o in offers) {
                offerToken = o.offerToken
                basePlanId = o.basePlanId
                val id = o.offerId
                if (id.isNullOrEmpty())
                    continue
                offerId = id
                for (p in o.pricingPhases.pricingPhaseList) {
                    // A zero-price phase counts as a free trial and sets hasFreeTrial; if several
                    // phases qualify, the last one wins.
                    if (p.priceAmountMicros == 0L) {
                        freeTrialPeriod = p.billingPeriod
                        introPhaseExists = true
                    } else if (p.recurrenceMode == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                        introFormattedPrice = p.formattedPrice
                        introPriceMicros = p.priceAmountMicros
                        introBillingCycleCount = p.billingCycleCount
                        introBillingPeriod = p.billingPeriod
                    }
                }
                break
            }
            // Base plan info, taken from the first offer without an offer id
            val basePlanOffer = offers.firstOrNull { it.offerId.isNullOrEmpty() }
            // Only the first pricing phase of that offer is read.
            val pricingPhase = basePlanOffer?.pricingPhases?.pricingPhaseList?.firstOrNull()
            // The record is still built with price 0.0 and empty price strings, after the error
            // event is queued.
            if (pricingPhase == null) {
                AppExecutors.executor.execute(TaskRunnable(0, "base plan pricing info missing", productDetails))
            }
            // Converts micros to currency units, so 9990000 micros becomes 9.99.
            val priceValue = if (pricingPhase != null) pricingPhase.priceAmountMicros / 1_000_000.0 else 0.0
            val formattedPrice = pricingPhase?.formattedPrice ?: ""
            val priceCurrencyCode = pricingPhase?.priceCurrencyCode ?: ""
            val billingPeriod = pricingPhase?.billingPeriod ?: ""
            val productDetailsBuilder = AppStoreProductDetails.ProductDetailsBuilder(
                productDetails,
                productDetails.productId,
                productDetails.title,
                productDetails.name,
                productDetails.productType,
                priceValue,
                formattedPrice,
                priceCurrencyCode,
                billingPeriod,
                "",
                freeTrialPeriod
            )
            productDetailsBuilder.introductoryPrice = introFormattedPrice
            // Uses the same micros conversion and stays 0.0 when no finite recurring phase was
            // found.
            productDetailsBuilder.introductoryPriceValue = introPriceMicros.toDouble() / 1000000
            // The cycle count is stored as text, so a product with no intro phase gets "0".
            productDetailsBuilder.introductoryCycleCount = introBillingCycleCount.toString()
            productDetailsBuilder.introductoryBillingPeriod = introBillingPeriod
            productDetailsBuilder.offerToken = offerToken
            productDetailsBuilder.basePlanId = basePlanId
            productDetailsBuilder.offerId = offerId
            productDetailsBuilder.hasFreeTrial = introPhaseExists
            return AppStoreProductDetails(productDetailsBuilder)
        }
    }
}
