/*
 * Base class for back handlers: subclasses must implement the back-pressed action and may override
 * the start, progress and cancel hooks, which do nothing by default.
 */
package activity.compat

import java.util.concurrent.CopyOnWriteArrayList

public abstract class OnBackPressedCallback(enabled: Boolean) {

    public var enabledChangedListener: (() -> Unit)? = null

    public var enabled: Boolean = enabled

    public val handles: CopyOnWriteArrayList<CallbackHandle> = CopyOnWriteArrayList()


    public open fun handleOnBackStarted(backEvent: BackEventCompat) {}

    public open fun handleOnBackProgressed(backEvent: BackEventCompat) {}

    public abstract fun handleOnBackPressed()

    public open fun handleOnBackCancelled() {}

}
