/*
 * Dialog fragment that builds its view from a DialogModel parcelled in its arguments and relays
 * button, checkbox and dismiss events to listener fields set by its creator. onAttach keeps the
 * host, onCreateView inflates the layout, shows one of three main buttons and fills texts and
 * visibility from the model, and onDismiss notifies the dismiss listener and the host. show adds
 * the fragment only when no state is saved and no fragment already holds the tag.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.adobe.firefly.R
import task.IndexedRunnable

open class AlertDialogFragment : DialogFragment() {
    @JvmField
    var cancelListener: ConfirmListener? = null
    @JvmField
    var checkedListener: CompoundButton.OnCheckedChangeListener? = null
    @JvmField
    var confirmListener: ConfirmListener? = null
    @JvmField
    var dismissListener: DismissListener? = null
    @JvmField
    var hostCallback: DialogHost? = null
    /**
     * These views are assigned in onCreateView; reading one earlier throws.
     */
    lateinit var iconView: ImageView
    lateinit var messageView: TextView
    lateinit var negativeButton: Button
    lateinit var positiveButton: Button
    lateinit var dividerView: View
    lateinit var titleView: TextView

    fun interface ConfirmListener {
        fun onConfirm()
    }

    interface DismissListener {
        fun onDismiss()
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a context implementing DialogHost is kept; it is told of the attach now and of
        // dismissal in onDismiss.
        if (context is DialogHost) {
            this.hostCallback = context
            (context as DialogHost).onDialogAttached()
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = inflater.inflate(R.layout.dialog_alert, container, false)
        val dialog = this.dialog
        // A zero colour gives a transparent window background, and the no-title feature must be
        // requested before the dialog's content is set.
        if (!(dialog == null || dialog.window == null)) {
            dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(0))
            dialog.getWindow()!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // Without a model, every view keeps its layout state and only the listeners below are
        // wired.
        val dialogModel = arguments?.getParcelable<DialogModel>("dialogModel")
        titleView = inflate.requireViewById(R.id.dialog_heading_label)
        dividerView = inflate.requireViewById(R.id.dialog_separator)
        messageView = inflate.requireViewById(R.id.dialog_body)
        iconView = inflate.requireViewById(R.id.dialog_button_icon)
        val fragmentContainer = inflate.requireViewById<RelativeLayout>(R.id.dialog_fragment_container)
        negativeButton = inflate.requireViewById(R.id.dialog_neutral_button)
        positiveButton = inflate.requireViewById(R.id.dialog_positive_button)
        val checkBox = inflate.requireViewById<CheckBox>(R.id.dialog_check_box)
        val checkBoxLabelView = inflate.requireViewById<TextView>(R.id.dialog_check_box_label)
        val divider = inflate.requireViewById<View>(R.id.dialog_check_box_separator)
        val buttonsContainer = inflate.requireViewById<LinearLayout>(R.id.dialog_buttons_container)

        if (dialogModel != null) {
            // All three main buttons start hidden so exactly one is shown below; positiveButton is
            // then reassigned to it, so later text, icon and click handling apply to the visible
            // one.
            inflate.requireViewById<View>(R.id.dialog_destructive_button).visibility = View.GONE
            inflate.requireViewById<View>(R.id.dialog_error_button).visibility = View.GONE
            inflate.requireViewById<View>(R.id.dialog_positive_button).visibility = View.GONE
            // The main button style is chosen by the dialog type's ordinal
            val buttonType = dialogModel.dialogType!!.ordinal
            val dialogButton: Button
            // Ordinals 0 and 2 pick the error button, 3 the destructive one, and any other
            // ordinal, such as 1 or 4, the plain positive button.
            if (buttonType != 0 && buttonType != 2) {
                if (buttonType != 3) {
                    dialogButton = inflate.requireViewById(R.id.dialog_positive_button)
                } else {
                    dialogButton = inflate.requireViewById(R.id.dialog_destructive_button)
                }
            } else {
                dialogButton = inflate.requireViewById(R.id.dialog_error_button)
            }
            dialogButton.visibility = View.VISIBLE
            positiveButton = dialogButton
            titleView.text = dialogModel.title
            if (TextUtils.isEmpty(dialogModel.message)) {
                messageView.visibility = View.GONE
            } else {
                // The message is parsed as HTML, and LinkMovementMethod makes its links clickable.
                messageView.text = Html.fromHtml(dialogModel.message)
                messageView.movementMethod = LinkMovementMethod.getInstance()
            }
            // primaryButtonText labels the visible main button, and secondaryButtonText labels the
            // neutral one.
            positiveButton.text = dialogModel.primaryButtonText
            negativeButton.text = dialogModel.secondaryButtonText
            val checkBoxLabel = dialogModel.checkBoxLabel
            checkBoxLabelView.text = checkBoxLabel
            val dialogType = dialogModel.dialogType
            if (dialogType != null) {
                val typeOrdinal = dialogType.ordinal
                if (typeOrdinal != 0 && typeOrdinal != 2) {
                    if (typeOrdinal == 4) {
                        iconView.visibility = View.VISIBLE
                    }
                } else {
                    // For ordinals 0 and 2, the button's start drawable is tinted with colour -1
                    // (opaque white) using SRC_IN, which keeps its shape and replaces its colour;
                    // ordinal 4 shows the separate icon view instead.
                    val buttonIcon = positiveButton.compoundDrawablesRelative[0]
                    if (buttonIcon != null) {
                        buttonIcon.setColorFilter(-1, PorterDuff.Mode.SRC_IN)
                    }
                }
                // hideButtonIcon strips every drawable from the positive button.
                if (dialogModel.hideButtonIcon) {
                    positiveButton.setCompoundDrawablesRelative(null, null, null, null)
                }
            }
            if (TextUtils.isEmpty(dialogModel.secondaryButtonText)) {
                negativeButton.visibility = View.GONE
            }
            // An empty title hides the title and the separator, but showSeparator below sets the
            // separator's final visibility either way.
            if (TextUtils.isEmpty(dialogModel.title)) {
                titleView.visibility = View.GONE
                dividerView.visibility = View.GONE
            }
            // A non-empty checkbox label shows the checkbox separator; the checkbox itself keeps
            // its layout visibility.
            if (!TextUtils.isEmpty(checkBoxLabel)) {
                divider.visibility = View.VISIBLE
            }
            if (dialogModel.showSeparator) {
                dividerView.visibility = View.VISIBLE
                // Background colour 0 makes the shown separator transparent.
                dividerView.setBackgroundColor(0)
            } else {
                dividerView.visibility = View.GONE
            }
        }
        // post queues the runnable on the UI thread, so it runs after this method has returned,
        // with this fragment, the buttons container and index 2.
        positiveButton.post(IndexedRunnable(2, this, buttonsContainer))
        positiveButton.setOnClickListener(PositiveButtonClickListener(this))
        // The neutral button runs cancelListener and then dismisses, which in turn reaches
        // onDismiss and the dismiss listener.
        negativeButton.setOnClickListener {
            val value = cancelListener
            if (value != null) {
                value.onConfirm()
            }
            dismiss()
        }
        // While checkedListener is set, the checkbox enables or disables the positive button and
        // each change is reported to the listener.
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (checkedListener != null) {
                positiveButton.setEnabled(isChecked)
                checkedListener?.onCheckedChanged(buttonView, isChecked)
            }
        }
        // Cancel on touch outside can only be set on the Dialog, so the dialog is configured
        // directly as well as through the fragment flag.
        if (dialogModel != null) {
            isCancelable = dialogModel.cancelable
            this.dialog?.setCancelable(dialogModel.cancelable)
            this.dialog?.setCanceledOnTouchOutside(dialogModel.cancelOnTouchOutside)
        }
        return inflate
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("LeakingThis")
        return object : Dialog(requireContext(), theme) {
            @Suppress("DEPRECATION")
            override fun onBackPressed() {
                super.onBackPressed()
            }
        }
    }

    /**
     * Nothing extra happens on cancel; a cancelled dialog is still dismissed and reaches
     * onDismiss.
     */
    final override fun onCancel(dialog: DialogInterface) {
    }

    /**
     * Dismiss listener first, then the host, then super, which removes the fragment.
     */
    final override fun onDismiss(dialog: DialogInterface) {
        val dismissListener = dismissListener
        if (dismissListener != null) {
            dismissListener.onDismiss()
        }
        val hostCallback = hostCallback
        if (hostCallback != null) {
            hostCallback.onDialogDismissed()
        }
        super.onDismiss(dialog)
    }

    final override fun show(manager: FragmentManager, str: String?) {
        var str = str
        // A null or empty tag falls back to "spectrumDialogTag", so all untagged dialogs share one
        // tag, and a second one is not shown while the first is present.
        if (TextUtils.isEmpty(str)) {
            str = "spectrumDialogTag"
        }
        // With saved state the add is skipped entirely; otherwise commitAllowingStateLoss commits
        // without the state-loss check.
        if (!isStateSaved() && !manager.isStateSaved && manager.findFragmentByTag(str!!) == null) {
            val transaction = manager.beginTransaction()
            transaction.add(this, str)
            transaction.commitAllowingStateLoss()
        }
    }
}
