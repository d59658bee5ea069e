/*
 * Adapts a success callback to ProfileCallback. The result must be non-null, because the !! throws
 * NullPointerException otherwise.
 */
package paywall

import app.common.SuccessCallback
import com.adobe.creativesdk.foundation.adobeinternal.ngl.AdobeABPProfileResult

class ProfileFetchSuccessCallback(
    val abpProfileFetchSuccess: AbpProfileFetcher.ProfileCallback
) : SuccessCallback<AdobeABPProfileResult?> {
    override fun onSuccess(result: AdobeABPProfileResult?) {
        abpProfileFetchSuccess.onProfileFetched(result!!)
    }
}
