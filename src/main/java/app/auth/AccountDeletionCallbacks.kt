/*
 * Starts account deletion after a confirmation dialog is accepted, using an
 * FFAccountDetailsActivity held as target. onConfirm prepares an AccountDeletionWorkflow and, only
 * when the network is available, reads the version of the package that PackageInfoUtil reports. A
 * major version below 91 shows a MessageDialogFragment whose primary button hands the workflow to
 * BrowserInstallClickListener. Any other outcome registers the workflow for account-deletion
 * notifications and opens AccountDeletionActivity for a result.
 */
package app.auth

import android.content.Intent
import android.content.pm.PackageInfo
import app.network2.ConnectivityMonitor as NetworkUtil
import app.dialog.MessageDialogFragment
import app.dialog2.AlertDialogFragment
import errors.AuthError
import errors.AuthErrorCode
import notification.AuthNotificationCenter
import notification.AuthNotificationType
import app.packages.PackageInfoUtil
import app.ui.ActivityHandler
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionActivity
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionWorkflow
import com.adobe.creativesdk.foundation.internal.auth.AuthDialogClickListener
import com.adobe.creativesdk.foundation.internal.auth.BrowserInstallClickListener
import com.adobe.firefly.userprofile.FFAccountDetailsActivity
import java.lang.ref.WeakReference

/**
 * target is cast to a different type in each method, so each callback works only with the matching
 * target.
 * Its library roles are in AccountDeletionCallbacksLibraryRoles.
 */
class AccountDeletionCallbacks(val target: Any) : AlertDialogFragment.ConfirmListener {
    override fun onConfirm() {
        val activity = target as FFAccountDetailsActivity
        // After the network check only the weak reference is read, and if it has been cleared the
        // flow ends with no dialog and no activity.
        val weakRefActivity = WeakReference(activity)
        val handler = ActivityHandler(activity)
        val authDialogClickListener = AccountDeletionWorkflow()
        // These values are read later: owner, 0 here, becomes the intent flags and type, 3,
        // becomes the AUTH_SESSION_THEME extra.
        authDialogClickListener.handler = handler
        authDialogClickListener.type = 3
        authDialogClickListener.owner = 0
        // With no network, nothing is shown or started.
        if (NetworkUtil.isNetworkAvailable(activity.baseContext)) {
            val act = weakRefActivity.get()
            if (act == null) {
                AuthError(
                    AuthErrorCode.ADOBE_AUTH_ERROR_CODE_UNKNOWN_ERROR,
                    mapOf("error_description" to "Launcher Activity null")
                ).description
            } else {
                // The try expression yields true only for a parseable leading number under 91. For
                // example, 90.1 splits to [90, 1] and shows the dialog, and 91.0.4472 goes
                // straight to the activity. A null versionName, a non-numeric lead such as an
                // empty string, or any exception from the lookup all yield false.
                if (
                    try {
                        val installedChromePackageInfo: PackageInfo? =
                            PackageInfoUtil.getPackageInfo(act)
                        val chromeVersion: String? = installedChromePackageInfo?.versionName
                        var oldChrome = false
                        val versionNumbers: List<String>? = chromeVersion?.split(".")
                        if (!versionNumbers.isNullOrEmpty()) {
                            try {
                                val leadVersion = Integer.parseInt(versionNumbers[0])
                                if (leadVersion < 91) {   // major versions below 91 get the dialog
                                    oldChrome = true
                                }
                            } catch (e: NumberFormatException) {
                                e.message
                            }
                        }
                        oldChrome
                    } catch (e: Exception) {
                        e.message
                        false
                    }
                ) {
                    val bd = MessageDialogFragment()
                    bd.title = act.getString(2131951832)
                    bd.message = act.getString(2131951831)
                    bd.primaryButtonText = act.getString(2131951830)
                    bd.setHelpButtonText(act.getString(2131951829))

                    bd.setPrimaryListener(BrowserInstallClickListener(authDialogClickListener, act, bd))
                    bd.setHelpListener(AuthDialogClickListener(0, bd))
                    bd.show(act.supportFragmentManager, "fragment")
                } else {
                    // The observer is added before the activity starts, so the workflow is already
                    // listening while AccountDeletionActivity runs.
                    AuthNotificationCenter.getInstance().addObserver(
                        AuthNotificationType.AdobeAccountDeletionNotification,
                        authDialogClickListener
                    )
                    val intent = Intent(act, AccountDeletionActivity::class.java)
                    intent.addFlags(authDialogClickListener.owner)
                    intent.putExtra("AUTH_SESSION_THEME", authDialogClickListener.type)
                    act.startActivityForResult(intent, 0)
                }
            }
        }
    }
}
