package app.dialog2

/**
 * Implemented by a host activity that wants to hear when an AlertDialogFragment attaches to it and
 * when it is dismissed.
 */
interface DialogHost {
    fun onDialogAttached()

    fun onDialogDismissed()
}
