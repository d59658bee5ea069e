package paywall

import app.common.ResultCallback
import com.adobe.creativesdk.foundation.adobeinternal.ngl.AdobeABPProfileResult

class ProfileFetchSuccessCallback(
    val abpProfileFetchSuccess: AbpProfileFetcher.ProfileCallback
) : ResultCallback<AdobeABPProfileResult?> {
    override fun onResult(result: AdobeABPProfileResult?) {
        // A null result throws here instead of reaching onProfileFetched.
        abpProfileFetchSuccess.onProfileFetched(result!!)
    }
}
