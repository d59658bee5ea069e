package app.login

class DialogSwitchAction(
    val dialogState: () -> Unit,
    val entryIndex: Int
) : () -> Unit {
    // entryIndex tells which call site created this wrapper; each one runs the wrapped callback.
    override fun invoke() {
        // Any entryIndex, including out-of-range values, leads to the same single call.
        when (entryIndex) {
            0 -> dialogState()
            1 -> dialogState()
            2 -> dialogState()
            3 -> dialogState()
            else -> dialogState()
        }
    }
}
