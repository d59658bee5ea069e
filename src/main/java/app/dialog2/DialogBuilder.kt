package app.dialog2

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.k
import androidx.lifecycle.q_2
import androidx.lifecycle.z_2
import appcompat.BaseDialogFragment
import fragment.ActivityBase

class DialogBuilder(mActivity : ActivityBase) : q_2 {
    @JvmField
    val activity: ActivityBase = mActivity
    @JvmField
    var dialog: AlertDialogFragment? = null
    @JvmField
    var dialogTag: String? = null
    @JvmField
    var cancelListener: AlertDialogFragment.ConfirmListener? = null
    @JvmField
    var confirmListener: AlertDialogFragment.ConfirmListener? = null
    @JvmField
    var dismissListener: AlertDialogFragment.DismissListener? = null
    @JvmField
    val model: DialogModel = DialogModel()

    /**
     * Shows a dialog whose display was deferred until the activity resumed.
     */
    @z_2(k.a_2.ON_RESUME)
    private fun showDialog() {
        val dialogFragment = dialog

        // Pending state is cleared after showing, so a later resume does not show the dialog
        // again.
        if (dialogFragment != null) {
            dialogFragment.showWithTag(activity.getHostFragmentManager(), dialogTag)
            activity.lifecycleRegistry.c(this)
            dialog = null
            dialogTag = null
        }
    }

    fun setNegativeButton(text: String?,  listener: AlertDialogFragment.ConfirmListener?) {
        model.primaryButtonText = text

        cancelListener = listener
    }

    fun setPositiveButton(text: String?, listener: AlertDialogFragment.ConfirmListener?) {
        model.secondaryButtonText = text
        confirmListener  = listener
    }
    fun show() {

        // An empty tag means the shared default tag.
        val tag = if (TextUtils.isEmpty(model.tag) ) "spectrumDialogTag" else model.tag!!

        // Only an explicit tag replaces an earlier dialog; with the default tag, showWithTag drops
        // the new dialog if one is already present.
        if (!TextUtils.isEmpty(model.tag)) {
            val previousDialog = activity.getHostFragmentManager().findFragmentByTag(model.tag!!)

            if (previousDialog != null && !previousDialog.removing) {
                (previousDialog as BaseDialogFragment).dismissInternal(false, false)
            }
        }

        val fragment = AlertDialogFragment()

        val args = Bundle()
        args.putParcelable("dialogModel", model)
        fragment.setArguments(args)
        fragment.confirmListener  = cancelListener
        fragment.cancelListener =  confirmListener
        fragment.dismissListener = dismissListener
        fragment.checkedListener = null
        fragment.cancelable = model.cancelable

        fragment.dialog?.setCancelable(model.cancelable)

        // While finishing or before RESUMED, the fragment and tag are stored and this builder is
        // registered with the lifecycle so showDialog shows it on resume. Only one pending dialog
        // is kept, and a later show replaces it.
        if (activity.isFinishing() || activity.lifecycleRegistry.d < k.b_2.RESUMED) {
            activity.lifecycleRegistry.a(this)
            dialog = fragment
            dialogTag = tag
        } else {
            fragment.showWithTag(activity.getHostFragmentManager(), tag)
        }
    }


}
