package app.dialog2

import android.view.View

/**
 * The main button of an AlertDialogFragment: its confirm listener runs first, then the dialog is
 * dismissed.
 */
class PositiveButtonClickListener(private val fragment: AlertDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.confirmListener?.onConfirm()
        fragment.dismiss()
    }
}
