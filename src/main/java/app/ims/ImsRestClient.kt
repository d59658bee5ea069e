package app.ims

import app.network.ServiceApi
import app.network.ServiceCreator
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService

class ImsRestClient(private val retrofitProvider: ServiceCreator) {
    /**
     * The service on the IMS host that the auth SDK signs in at, so the tokens it sends are that
     * host's.
     */
    val imsService: ServiceApi
        get() = retrofitProvider.createService(AdobeAuthIdentityManagementService.getSharedInstance().imsHost + "/")
}
