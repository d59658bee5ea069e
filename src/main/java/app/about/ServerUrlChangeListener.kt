package app.about

import R.i0_2

class ServerUrlChangeListener(
    private val onServerUrlChanged: (String) -> Unit,
    private val serverUrlState: i0_2<String>,
    private val shouldShowAlertDialogState: i0_2<Boolean>
) : Function1<String, Unit> {
    override fun invoke(newUrl: String) {
        serverUrlState.value = newUrl
        // The dialog is hidden only after the callback returns. If the callback throws, the dialog
        // stays shown.
        onServerUrlChanged(newUrl)
        shouldShowAlertDialogState.value = false
    }
}
