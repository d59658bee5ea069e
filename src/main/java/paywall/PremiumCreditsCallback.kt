/*
 * Reports through onResult whether the fetched profile grants premium credits. The result is true
 * only if a subscription offer has an enabled firefly_credits fulfillable item whose feature sets
 * include premium_credits. A failed fetch, or a profile with no commerce profile or subscriptions,
 * reports false.
 */
package paywall

import com.adobe.creativesdk.foundation.adobeinternal.ngl.AdobeABPProfileResult

class PremiumCreditsCallback(
    val onResult: (Boolean) -> Unit,
) : AbpProfileFetcher.ProfileCallback {
    override fun onProfileFetchFailed() { onResult(false) }
    override fun onProfileFetched(abpProfileResult: AdobeABPProfileResult) {
        var hasPremiumCredits = false
        abpProfileResult.commerceProfile?.subscriptions?.forEach { subscription ->
            subscription.offerDetails?.forEach { offer ->
                val fulfillableItem = offer.productArrangement.fulfillableItems["firefly_credits"]
                if (fulfillableItem != null && fulfillableItem.isEnabled &&
                    offer.productArrangement.fulfillableItems["firefly_credits"]?.featureSets?.has("premium_credits") == true) {
                    hasPremiumCredits = true
                    // This acts as continue for the inner loop, so later offers are still scanned,
                    // but the flag stays true.
                    return@forEach
                }
            }
        }
        onResult(hasPremiumCredits)
    }
}
