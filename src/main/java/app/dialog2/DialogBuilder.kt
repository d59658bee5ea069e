/*
 * Collects dialog settings in a DialogModel plus listener fields, then show creates an
 * AlertDialogFragment from them. If the activity is finishing or not yet resumed, show keeps the
 * fragment and tag and registers this builder as a lifecycle observer; the ON_RESUME handler then
 * shows the pending fragment and unregisters.
 */
package app.dialog2

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class DialogBuilder(mActivity : AppCompatActivity) : LifecycleObserver {
    @JvmField
    val activity: AppCompatActivity = mActivity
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
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun showDialog() {
        val dialogFragment = dialog

        // Clearing the fields and removing the observer means a later resume shows nothing again;
        // a second show before resume replaces the pending fragment.
        if (dialogFragment != null) {
            dialogFragment.show(activity.supportFragmentManager, dialogTag)
            activity.lifecycle.removeObserver(this)
            dialog = null
            dialogTag = null
        }
    }

    fun setTitle(title: String?): DialogBuilder = apply { model.title = title }

    fun setMessage(message: String?): DialogBuilder = apply { model.message = message }

    fun setDialogType(dialogType: DialogModel.DialogType): DialogBuilder = apply { model.dialogType = dialogType }

    fun setNegativeButton(text: String?,  listener: AlertDialogFragment.ConfirmListener?): DialogBuilder {
        // This text labels the fragment's main button, and show hands this listener to the
        // fragment as confirmListener.
        model.primaryButtonText = text

        cancelListener = listener
        return this
    }

    fun setPositiveButton(text: String?, listener: AlertDialogFragment.ConfirmListener?): DialogBuilder {
        // This text labels the fragment's neutral button, and show hands this listener to the
        // fragment as cancelListener, which that button calls before dismissing.
        model.secondaryButtonText = text
        confirmListener  = listener
        return this
    }
    fun show() {

        val tag = if (TextUtils.isEmpty(model.tag) ) "spectrumDialogTag" else model.tag!!

        // Only an explicit tag replaces an earlier dialog; with the default tag, show drops
        // the new dialog if one is already present.
        if (!TextUtils.isEmpty(model.tag)) {
            val previousDialog = activity.supportFragmentManager.findFragmentByTag(model.tag!!)

            if (previousDialog != null && !previousDialog.isRemoving) {
                (previousDialog as DialogFragment).dismiss()
            }
        }

        val fragment = AlertDialogFragment()

        val args = Bundle()
        args.putParcelable("dialogModel", model)
        fragment.setArguments(args)
        // The listeners cross here so each stays paired with the button showing its text.
        fragment.confirmListener  = cancelListener
        fragment.cancelListener =  confirmListener
        fragment.dismissListener = dismissListener
        fragment.checkedListener = null
        fragment.isCancelable = model.cancelable

        fragment.dialog?.setCancelable(model.cancelable)

        // A finishing or not-yet-resumed activity defers showing until ON_RESUME.
        if (activity.isFinishing() || activity.lifecycle.currentState < Lifecycle.State.RESUMED) {
            activity.lifecycle.addObserver(this)
            dialog = fragment
            dialogTag = tag
        } else {
            fragment.show(activity.supportFragmentManager, tag)
        }
    }


}
