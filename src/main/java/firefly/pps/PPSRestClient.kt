/*
 * Picks the stage or production base URL from the account's config flag, then builds one
 * ServiceApi for that URL when the client is constructed.
 */
package firefly.pps

import app.login.AccountSession
import app.network.ServiceApi
import app.network.ServiceCreator

class PPSRestClient(
    serviceAccount: AccountSession,
    retrofitProvider: ServiceCreator
) {
    private val baseUrl =
        when (serviceAccount.configDataStore.isStageServer()) {
            true -> "https://pps-stage.adobe.io"
            false -> "https://pps.adobe.io"
        }

    val restClient: ServiceApi = retrofitProvider.createService(baseUrl)
}
