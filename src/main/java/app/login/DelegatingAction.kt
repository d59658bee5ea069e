/*
 * Runs the wrapped action on invoke whatever the tag, and returns Unit, dropping the action's
 * result.
 */
package app.login

class DelegatingAction(val action: () -> Any?, val tag: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (tag) {
            0 -> action.invoke()
            1 -> action.invoke()
            2 -> action.invoke()
            else -> action.invoke()
        }
        return Unit
    }
}
