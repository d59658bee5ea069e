/*
 * Delivers an immediate result to the callback registered under its request code's key. If no
 * callback is registered yet, it stores the parsed value instead. An unknown request code drops
 * the result.
 */
package activity.compat

import contract.ResultContract
import result.ResultCallback

class ActivityResultDispatch(
    val registry: EventBus.ResultRegistry,
    val requestCode: Int,
    val result: ResultContract.ImmediateResult<*>
) : Runnable {

    override fun run() {
        val value = result.value
        val key = registry.requestCodeToKey[requestCode]
        if (key != null) {
            val entry = registry.keyToCallback[key]
            if (entry?.callback == null) {
                // No callback registered yet: keep the result until one is
                registry.pendingResults.remove(key)
                registry.parsedPendingResults[key] = value
            } else {
                val callback = entry.callback as ResultCallback<Any?>
                // remove returns true only while the key is still marked as launched, so the value
                // reaches the callback at most once per launch.
                if (registry.launchedKeys.remove(key)) {
                    callback.onResult(value)
                }
            }
        }
    }
}
