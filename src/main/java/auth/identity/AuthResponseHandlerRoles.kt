/*
 * Keeps an editing buffer and an editor state in step, or serves as a per-type object pool,
 * depending on what service and callback hold. applyEditCommands runs commands against the buffer
 * and publishes the resulting EditState into callback. applyStateChange goes the other way: it
 * brings the buffer in line with a state set from outside, then notifies a listener. For pooling,
 * obtain pops a list head and recycle pushes one, both under that type's lock.
 */
package auth.identity

import app.logging.ErrorLog
import app.text.AnnotatedText
import app.text.EditSelection
import app.textinput.EditBuffer
import app.textinput.EditCommand
import app.textinput.EditState
import app.textinput.StateChangeListener
import app.textrange.TextRange

/**
 * service and callback are untyped and cast per method: EditBuffer and EditState for editing, an
 * IntArray of counts and an Array<PoolItem?> of list heads for pooling. Calling a method on an
 * instance holding other types throws ClassCastException.
 */
/**
 * The roles of AuthResponseHandler that wait for their classes (see the README): library roles
 * that shared its class (a text-editing buffer and an object pool).
 */
class AuthResponseHandlerRoles {

    var service: Any? = null
    var callback: Any? = null

    fun applyEditCommands(editCommands: List<EditCommand>): EditState {
        // Remembered so that the failure message can point at the command that threw.
        var lastCommand: EditCommand? = null
        try {
            for (i in editCommands.indices) {
                lastCommand = editCommands[i]
                lastCommand.applyTo(service as EditBuffer)
            }
        } catch (e: Exception) {
            // The wrapped error carries the buffer's length, composition and selection, plus every
            // command of the batch.
            throw RuntimeException(failMsg(service as EditBuffer, editCommands, lastCommand), e)
        }
        val newValue = AnnotatedText(6, (service as EditBuffer).gapBuffer.toString(), null)
        val newSelection = TextRange.pack((service as EditBuffer).selectionStart, (service as EditBuffer).selectionEnd)
        val selection = EditSelection(newSelection)

        // A reversed previous selection keeps the new selection reversed as well.
        val currentSelection =
            if (EditSelection.isReversed((callback as EditState).selection)) {
                null
            } else {
                selection
            }
        // Example: with the buffer selecting 2 to 5 and the previous selection reversed, the
        // packed value becomes (5, 2), so the start lies after the end.
        val selectionValue = currentSelection?.packedValue
            ?: TextRange.pack(EditSelection.max(newSelection), EditSelection.min(newSelection))

        val compositionRange = (service as EditBuffer).composition()

        val newState =
            EditState(newValue, selectionValue, compositionRange)
        // Stored so that the next batch checks reversal against this state, and applyStateChange
        // compares against it.
        callback = newState
        return newState
    }

    fun obtain(c: Class<*>): PoolItem? {
        // A class with no entry in BY_CLASS makes this cast throw.
        val poolType = PoolType.BY_CLASS[c] as PoolType
        val poolItem: PoolItem?
        synchronized(poolType) {
            poolItem = (callback as Array<PoolItem?>)[poolType.ordinal]
            // An empty list creates a fresh instance through the no-argument constructor; if that
            // fails, the error is logged and null is returned.
            if (poolItem == null) {
                try {
                    return c.newInstance() as PoolItem
                } catch (e: InstantiationException) {
                    ErrorLog.report(
                        e,
                        "Cannot create an instance of $c. Make sure it has a empty constructor."
                    )
                } catch (e: IllegalAccessException) {
                    ErrorLog.report(
                        e,
                        "Cannot create an instance of $c. Make sure it has a public empty constructor."
                    )
                }
                return null
            } else {
                (callback as Array<PoolItem?>)[poolType.ordinal] = poolItem.next
                (service as IntArray)[poolType.ordinal]--
                poolItem.next = null
            }
        }
        return poolItem
    }

    fun recycle(item: PoolItem) {
        val globalPoolType = item.poolType
        // The item is cleared before the lock is taken, so a later obtain gets it with no link, a
        // minimal timestamp and reset state.
        item.next = null
        item.timestamp = Long.MIN_VALUE
        item.reset()
        synchronized(globalPoolType) {
            // At most 20 items are kept per pool type.
            if (((service as IntArray)[globalPoolType.ordinal]) < 20) {
                // The item is pushed as the new head. With 19 items stored it becomes the
                // twentieth, and any further items are not kept.
                item.next = (callback as Array<PoolItem?>)[globalPoolType.ordinal]
                (callback as Array<PoolItem?>)[globalPoolType.ordinal] = item
                (service as IntArray)[globalPoolType.ordinal]++
            }
        }
    }

    fun applyStateChange(
        newState: EditState,
        onChangeFinished: StateChangeListener?
    ) {
        var shouldReplaceText = true
        var selectionChanged = false

        // Read before the buffer may be replaced, so it reflects the composition in place before
        // this change.
        val oldComp = (service as EditBuffer).composition()
        val newComp = newState.composition
        val compositionChanged = newComp != oldComp

        val oldText = (callback as EditState).text
        val newText = newState.text
        val newSelection = newState.selection
        // New text rebuilds the buffer from the state. A changed selection alone only moves it,
        // setting min before max so that a reversed selection is applied forward.
        if (oldText != newText) {
            service = EditBuffer(
                newText, newSelection
            )
        } else if (!EditSelection.areEqual((callback as EditState).selection, newSelection)) {
            (service as EditBuffer).setSelection(
                EditSelection.min(newSelection),
                EditSelection.max(newSelection)
            )
            selectionChanged = true
            shouldReplaceText = false
        } else {
            shouldReplaceText = false
        }

        if (newComp == null) {
            val curBuffer = (service as EditBuffer)
            curBuffer.compositionStart = -1
            curBuffer.compositionEnd = -1
        } else {
            val packedComp = newComp.packedValue
            if (!EditSelection.isCollapsed(packedComp)) {
                (service as EditBuffer).setComposition(
                    EditSelection.min(packedComp),
                    EditSelection.max(packedComp)
                )
            }
        }
        var finalState = newState
        // The composition is dropped whenever text was replaced, or when only the composition
        // changed. Example: same text and selection with a new composition range ends with none in
        // the buffer and null in the reported state.
        if (shouldReplaceText || (!selectionChanged && compositionChanged)) {
            val curBuffer = (service as EditBuffer)
            curBuffer.compositionStart = -1
            curBuffer.compositionEnd = -1
            finalState = newState.copy(composition = null)
        }
        val oldState = callback as EditState
        callback = finalState
        // The listener gets the old and final states after callback already holds the final one.
        onChangeFinished?.onStateChanged(oldState, finalState)
    }
}

/**
 * Builds one header line with the buffer's length, composition and selection, then one line per
 * command, each rendered with toStringForLog given the failed command.
 */
private fun AuthResponseHandlerRoles.failMsg(
    curBuffer: EditBuffer,
    editCommands: List<EditCommand>,
    failedCommand: EditCommand?
): String {
    return buildString {
        append("Error while applying EditCommand batch to buffer (" +
                "length=${curBuffer.gapBuffer.length()}, " +
                "composition=${curBuffer.composition()}, " +
                "selection=${EditSelection.asString(TextRange.pack(curBuffer.selectionStart, curBuffer.selectionEnd))}):")
        appendLine()
        editCommands.joinTo(this, separator = "\n") { it.toStringForLog(failedCommand) }
    }
}
