/*
 * Shows a one-button error dialog through DialogBuilder, using a generic error string when the
 * title is null or empty.
 */
package app.dialog2

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.adobe.firefly.R

object ErrorDialogHelper {
        @JvmStatic
        fun showError(activity : AppCompatActivity, title : String?, message : String?, positiveClickedListener : AlertDialogFragment.ConfirmListener?) {
            val builder = app.dialog2.DialogBuilder(activity)
            val title = if (title.isNullOrEmpty()) {
                activity.getString(R.string.generic_error_message)
            } else {
                title
            }

            val model = builder.model
            model.title = title
            model.message = message
            model.dialogType = DialogModel.DialogType.ERROR
            // The OK text goes through setNegativeButton, so it labels the main button with no
            // click listener; the caller's listener runs on dismissal instead, however the dialog
            // closes.
            builder.setNegativeButton(activity.getString(R.string.ok_title ), null)
            if (!TextUtils.isEmpty(null)) {
                model.tag = null
            }
            builder.dismissListener = object : AlertDialogFragment.DismissListener {
                override fun onDismiss() {
                    if (positiveClickedListener == null) {
                        return
                    }

                    positiveClickedListener.onConfirm()
                }
            }
            // Null text leaves the neutral button hidden, since the fragment hides it when
            // secondaryButtonText is empty.
            builder.setPositiveButton(null, null)
            builder.show()
        }

}
