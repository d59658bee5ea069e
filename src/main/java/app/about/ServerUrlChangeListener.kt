/*
 * Handles a new server URL. It stores the URL in serverUrlState, forwards it to
 * onServerUrlChanged, and then sets the show-alert-dialog state to false.
 */
package app.about

import androidx.compose.runtime.MutableState

class ServerUrlChangeListener(
    private val onServerUrlChanged: (String) -> Unit,
    private val serverUrlState: MutableState<String>,
    private val shouldShowAlertDialogState: MutableState<Boolean>
) : Function1<String, Unit> {
    override fun invoke(newUrl: String) {
        // The state is written first, so anything the callback triggers already reads the new URL.
        serverUrlState.value = newUrl
        onServerUrlChanged(newUrl)
        shouldShowAlertDialogState.value = false
    }
}
