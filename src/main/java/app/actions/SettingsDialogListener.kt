package app.actions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.dialog2.AlertDialogFragment

/** Opens the app's page of the system settings (its permissions). */
class SettingsDialogListener(val activity: Activity) : AlertDialogFragment.ConfirmListener {
    override fun onConfirm() {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
