package app.actions

import C.g_2
import R.j_2
import com.adobe.firefly.home.AppBootDialogs

class ComposableOkayDialog(
    val onOkayButtonClick: Function0<Any>,
    val changed: Int,
) : Function2<j_2, Int, Any> {
    // Re-runs the alert dialog with the given composer and the stored change flags.
    override fun invoke(composer: j_2, p1: Int): Any {
        // Throws ClassCastException unless onOkayButtonClick is a HomeActionLambda.
        AppBootDialogs.showAlertDialog(onOkayButtonClick as HomeActionLambda, composer, g_2.X(changed or 1))
        return Unit
    }
}
