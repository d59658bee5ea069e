/*
 * Routes one click to one of three actions by kind. Kind 0 ends the account deletion workflow
 * through sendResultAndFinish, and 1 works on target cast to datepicker.r. Any other value fires
 * the prompt dialog's button listener and dismisses it. target must have the type its kind
 * expects, or the cast throws ClassCastException.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.view.View
import prompt.PromptDialogFragment

/**
 * Click listener shared by several screens; [kind] selects the action run on [target].
 */
class ClickDispatchListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as AccountDeletionActivity).sendResultAndFinish()
            1 -> {
                val picker = target as com.google.android.material.datepicker.r
                picker.c1.isEnabled = picker.b0().m()
                picker.a1.toggle()
                picker.P0 = if (picker.P0 != 1) 1 else 0
                picker.f0(picker.a1)
                picker.e0()
            }
            else -> {
                val dialog = target as PromptDialogFragment
                dialog.listener?.onButtonClick()
                dialog.dismiss()
            }
        }
    }
}
