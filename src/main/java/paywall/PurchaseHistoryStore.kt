/*
 * Persists purchase and pricing facts per product in a private shared-preferences file. Each fact
 * sits under the product id plus a fixed suffix; for product "p1" the intro flag is stored under
 * "p1_is_intro_consumed". One lazily created editor serves every write, so edits staged by one
 * method are flushed by whichever commit or apply runs next. saveConsumedFlags writes
 * synchronously with commit, while savePriceInfo queues its writes with apply. hasIntroConsumed
 * reads the flag that both writers set and returns false for products never stored.
 */
package paywall

import android.content.Context
import android.content.SharedPreferences
import app.common.AppStores

class PurchaseHistoryStore(val ffPaywallContext: SkuClientHolder) {
    val preferences: SharedPreferences =
        ffPaywallContext.applicationContext.getSharedPreferences(
            /* name = */ "com.adobe.firefly.FFUserPurchaseHistory",
            /* mode = */ Context.MODE_PRIVATE
        )

    val editor: SharedPreferences.Editor by lazy {
        preferences.edit()
    }

    fun hasIntroConsumed(productId: String): Boolean {
        val productIntroConsumedKey = buildString {
            append(productId)
            append("_is_intro_consumed")
        }
        return preferences.getBoolean(productIntroConsumedKey, false)
    }

    fun saveConsumedFlags(productId: String, shouldShowIntro: Boolean, trialPrice: Boolean) {

        val productIntroConsumedKey = buildString {
            append(productId)
            append("_is_intro_consumed")
        }
        val productTrialConsumedKey = buildString {
            append(productId)
            append("_is_trial_consumed")
        }
        // The flags are stored inverted. shouldShowIntro = true records the intro as not consumed,
        // and trialPrice = false records the trial as consumed.
        editor.putBoolean(productIntroConsumedKey, shouldShowIntro.not())
        editor.putBoolean(productTrialConsumedKey, trialPrice.not())
        editor.commit()
    }

    fun savePriceInfo(productPriceInfo: FFProductInfo) {


        val productId = productPriceInfo.sku
        val productPriceKey = buildString {
            append(productId)
            append("_price")
        }
        val productPriceKeyWithoutCurrencyKey = buildString {
            append(productId)
            append("_price_without_currency")
        }
        val productTrialConsumedKey = buildString {
            append(productId)
            append("_is_trial_consumed")
        }
        val productIntroConsumedKey = buildString {
            append(productId)
            append("_is_intro_consumed")
        }
        val productExpiryDateKey = buildString {
            append(productId)
            append("_product_expiry_date")
        }
        val productIntroPriceKey = buildString {
            append(productId)
            append("_intro_price")
        }
        val productIntroPriceWithoutCurrencyKey = buildString {
            append(productId)
            append("_intro_price_without_currency")
        }
        val productFreeTrialPeriodKey = buildString {
            append(productId)
            append("_free_trial_period")
        }
        val productPurchaseDateKey = buildString {
            append(productId)
            append("_product_purchase_date")
        }
        // Only non-null fields are written, so a field missing from this update keeps its earlier
        // stored value.
        if (productPriceInfo.price != null) {
            editor.putString(productPriceKey, productPriceInfo.price)
        }
        // Consumed flags from the price info are copied only on the SAMSUNG platform and only
        // while the intro is not yet marked consumed. Once it reads true, later updates cannot
        // change either flag through this method.
        if ((ffPaywallContext.skuClient
                .platform == AppStores.SAMSUNG) && !hasIntroConsumed(productId)
        ) {
            if (productPriceInfo.isTrialConsumed != null) {
                editor.putBoolean(productTrialConsumedKey, productPriceInfo.isTrialConsumed)
            }
            if (productPriceInfo.isIntroConsumed != null) {
                editor.putBoolean(productIntroConsumedKey, productPriceInfo.isIntroConsumed)
            }
        }
        if (productPriceInfo.expiryDate != null) {
            editor.putString(productExpiryDateKey, productPriceInfo.expiryDate)
        }
        if (productPriceInfo.purchaseDate != null) {
            editor.putString(productPurchaseDateKey, productPriceInfo.purchaseDate)
        }
        if (productPriceInfo.priceWithoutCurrency != null) {
            editor.putString(productPriceKeyWithoutCurrencyKey, productPriceInfo.priceWithoutCurrency)
        }
        if (productPriceInfo.freeTrialPeriod != null) {
            editor.putString(productFreeTrialPeriodKey, productPriceInfo.freeTrialPeriod)
        }
        if (productPriceInfo.introPrice != null) {
            editor.putString(productIntroPriceKey, productPriceInfo.introPrice)
        }
        if (productPriceInfo.introPriceWithoutCurrency != null) {
            editor.putString(productIntroPriceWithoutCurrencyKey, productPriceInfo.introPriceWithoutCurrency)
        }
        editor.apply()
    }
}
