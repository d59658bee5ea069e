package app

import app.background.CountryCodeHandler
import app.background.ResultCallback
import app.common.AppStores
import app.common.Consumer
import app.paywall.BillingSession
import app.paywall.ClaimPurchaseHandler
import app.paywall.ProductCallback
import firefly.datastore.FFConfigDataStore
import java.util.EnumSet
import java.util.Locale

/**
 * The user's country, as the app store knows it, kept in the settings store ("CountryNotFound"
 * when the store cannot tell).
 */
class NonGdprCountries(val configDataStore: FFConfigDataStore) {

    /** The countries whose codes the store may answer (ISO 3166). */
    class Region(val code: String) {
        companion object {
            val regions = Locale.getISOCountries().map { Region(it) }
        }
    }

    /** Asks the store's billing configuration for its country code, through the payment engine. */
    fun queryGeoCountryCode() {
        val session = BillingSession.instance
        session.setupPaymentEngine(true)
        val onError = Consumer<Any> { ResultCallback(0, this).invoke(it) }
        session.paywallProcess.controller.connect(EnumSet.of(AppStores.GOOGLE),
            ProductCallback(session, null, null, onError, ClaimPurchaseHandler(1, CountryCodeHandler(this))), onError)
    }
}
