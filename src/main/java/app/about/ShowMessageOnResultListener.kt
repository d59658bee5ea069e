/*
 * Picks one of two string resources depending on success. It then posts a DialogTask with the
 * activity, the captured message, that string and 1 to the activity's UI thread.
 */
package app.about

import app.purchase2.DialogTask
import com.adobe.firefly.userprofile.FFAccountDetailsActivity

class ShowMessageOnResultListener(
    private val activity: FFAccountDetailsActivity,
    private val message: String
) : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) {
        val str: String = if (success) {
            activity.getString(2131951737)
        } else {
            activity.getString(2131951697)
        }
        // runOnUiThread runs the task right away when already on the UI thread, and otherwise
        // queues it there.
        activity.runOnUiThread(
            DialogTask(
                activity, message, str, 1,
            )
        )
    }
}
