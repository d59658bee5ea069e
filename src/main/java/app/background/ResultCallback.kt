package app.background

import app.NonGdprCountries
import app.storage.BaseProfileException

class ResultCallback(
    val kind: Int,
    val owner: Any?,
) : (Any) -> Any? {
    override fun invoke(event: Any): Any? {
        return when (kind) {
            // Kind 0 expects a BaseProfileException event and a NonGdprCountries owner. Anything
            // else throws ClassCastException.
            0 -> {
                event as BaseProfileException
                (owner as NonGdprCountries).configDataStore.setCountryCode("CountryNotFound")
                Unit
            }
            // Any other kind wraps a plain callback without arguments.
            else -> (owner as () -> Any?).invoke()
        }
    }
}
