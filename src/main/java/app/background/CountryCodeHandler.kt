/*
 * Stores a received country code in the config store only when it matches a listed region code;
 * any other code is ignored.
 */
package app.background

import app.NonGdprCountries

class CountryCodeHandler(val authEnvironment: NonGdprCountries) : (String) -> Unit {
    operator override fun invoke(countryCode: String) {
        val countryCodes = NonGdprCountries.Region.regions.map { it.code }
        if (countryCodes.contains(countryCode)) {
            authEnvironment.configDataStore.setCountryCode(countryCode)
        }
    }
}
