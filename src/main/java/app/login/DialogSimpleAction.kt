package app.login

class DialogSimpleAction(
    val dialogState: () -> Unit,
    val entryIndex: Int
) : () -> Unit {
    // entryIndex tells which call site created this wrapper; each one runs the wrapped callback.
    override fun invoke() {
        // Every entryIndex, including out-of-range ones, runs the same callback once.
        when (entryIndex) {
            0 -> dialogState()
            1 -> dialogState()
            else -> dialogState()
        }
    }
}
