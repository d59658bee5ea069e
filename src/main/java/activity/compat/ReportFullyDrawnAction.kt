/*
 * Zero-argument function that forwards each call to the given EventBus's reportFullyDrawn.
 */
package activity.compat

class ReportFullyDrawnAction(val activity: EventBus) : () -> Unit {

    override fun invoke() {
        activity.reportFullyDrawn()
    }

}
