/*
 * Adapts a Consumer error callback to ProfileCallback: it calls onProfileFetchFailed and drops the
 * error, which may be null.
 */
package paywall

import app.common.Consumer
import app.storage.BaseProfileException

class ProfileFetchErrorCallback(
    val abpProfileFetchSuccess: AbpProfileFetcher.ProfileCallback
) : Consumer<BaseProfileException?> {
    override fun accept(error: BaseProfileException?) {
        abpProfileFetchSuccess.onProfileFetchFailed()
    }
}
