package coroutine

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

internal class ContextFolder(
    private val ref: Ref.ObjectRef<CoroutineContext>,
    private val copyThreadLocals: Boolean
) : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        if (element !is FFPaywallContext<*>) return acc + element
        // If the appended context holds the same key, it is removed from ref so the final merge
        // cannot override the merged element.
        val appended = ref.element[element.key]
        val newElement = if (appended != null) {
            // the appended context holds the same key: take it out there and merge here
            ref.element = ref.element.minusKey(element.key)
            acc + appended
        } else {
            // For a new coroutine, each element is copied so the child gets its own value.
            acc + if (copyThreadLocals) element.copyForChild() else element
        }
        return newElement
    }
}
