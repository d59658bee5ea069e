/*
 * Fetches the ABP commerce profile and rebuilds the account's stored "paCodes" set from the
 * product arrangement codes of active subscriptions. It then reports the account's PREMIUM
 * purchase check to the listener. On a fetch failure the stored codes are left as they were and
 * only onFailure is called. The listener may be null, in which case the preference work still runs
 * but nothing is reported.
 */
package paywall

import android.content.SharedPreferences
import app.login.AccountSession
import com.adobe.creativesdk.foundation.adobeinternal.ngl.AdobeABPProfileResult
import com.adobe.creativesdk.foundation.internal.ngl.DAO.OfferDetails
import com.adobe.creativesdk.foundation.internal.ngl.DAO.Subscription
import java.util.LinkedHashSet
import unnamed.UpsellPoint

class AbpRestoreHandler(
    val abpProfileHandler: AbpProfileFetcher,
    val servicesAccount: AccountSession
) {

    fun fetchRestoreProfile(callback: RestoreResultListener?) {
        abpProfileHandler.fetchProfile(object : AbpProfileFetcher.ProfileCallback {
            override fun onProfileFetched(abpProfileResult: AdobeABPProfileResult) {
                // previously saved list is removed first so that the new incoming list is set.
                servicesAccount.preferences.edit().remove("paCodes").apply()
                val commerceProfile = abpProfileResult.commerceProfile
                // When there is no commerce profile or no subscription list, the rebuild is
                // skipped and "paCodes" stays removed, so such a profile clears any earlier codes.
                if (commerceProfile != null && commerceProfile.subscriptions != null) {
                    val subscriptions: List<Subscription> = commerceProfile.subscriptions
                    for (subscription in subscriptions) {
                        // Only ACTIVE subscriptions add codes; other statuses are ignored, and so
                        // are subscriptions with no offer details.
                        if (subscription.status == Subscription.SubscriptionStatus.ACTIVE) {
                            val offerDetailsList: List<OfferDetails>? = subscription.offerDetails
                            if (offerDetailsList != null) {
                                for (offerDetails in offerDetailsList) {
                                    val paCode: String = offerDetails.productArrangement.code
                                    // the new code goes first, followed by the codes already stored
                                    val preferences: SharedPreferences = servicesAccount.preferences
                                    val storedCodes: Set<String> =
                                        preferences.getStringSet("paCodes", emptySet()) ?: emptySet()
                                    // Reading back right after the removal works because
                                    // SharedPreferences apply() updates the in-memory values at
                                    // once. Codes A then B give {A} then {B, A}. A repeated code
                                    // moves to the front, because it is added before the stored
                                    // codes.
                                    val paCodes: MutableSet<String> = LinkedHashSet()
                                    paCodes.add(paCode)
                                    paCodes.addAll(storedCodes)
                                    val prefEditor: SharedPreferences.Editor =
                                        servicesAccount.preferences.edit()
                                    prefEditor.putStringSet("paCodes", paCodes)
                                    prefEditor.apply()
                                }
                            }
                        }
                    }
                }

                // Success is reported even when no code was stored, and the value passed is the
                // PREMIUM purchase check.
                callback?.onSuccess(
                    servicesAccount.hasPurchase(UpsellPoint.ServiceType.PREMIUM)
                )
            }

            override fun onProfileFetchFailed() {
                callback?.onFailure()
            }
        }
        )
    }

    interface RestoreResultListener {
        fun onSuccess(hasUnitTier: Boolean)
        fun onFailure()
    }
}
