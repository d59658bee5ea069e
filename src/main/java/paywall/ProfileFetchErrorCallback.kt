package paywall

import app.paywall.ErrorCallback
import app.storage.BaseProfileException

class ProfileFetchErrorCallback(
    val abpProfileFetchSuccess: AbpProfileFetcher.ProfileCallback
) : ErrorCallback<BaseProfileException?> {
    /**
     * The error itself is dropped; the listener only learns that the fetch failed.
     */
    override fun onError(error: BaseProfileException?) {
        abpProfileFetchSuccess.onProfileFetchFailed()
    }
}
