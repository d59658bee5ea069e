package app.background

class CountryCodeHandler(val authEnvironment: AuthEnvironment) : (String) -> Unit {
    operator override fun invoke(countryCode: String) {
        val countryCodes = AuthEnvironment.Region.regions.map { it.code }
        // Codes outside the known regions are ignored and the stored code is kept.
        if (countryCodes.contains(countryCode)) {
            authEnvironment.configDataStore.setCountryCode(countryCode)
        }
    }
}
