/*
 * Hosts the account deletion web flow in an AccountDeletionFragment and reports how it ended. If
 * no WebView package is available, onCreate stops at once with an ERROR result. Otherwise it
 * applies the session's night mode, builds the layout and attaches the fragment once. The outcome
 * and error live in the shared AuthViewModel. The Up button, the back key and the error cancel
 * button all leave through sendResultAndFinish, which posts them as an account deletion
 * notification before finishing.
 */
package com.adobe.creativesdk.foundation.internal.auth

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.webkit.WebViewCompat
import com.adobe.creativesdk.foundation.internal.auth.AccountDeletionWorkflow.WorkflowState
import com.adobe.firefly.R
import errors.AuthError
import errors.AuthErrorCode
import notification.AuthNotificationCenter
import notification.AuthNotificationEvent
import notification.AuthNotificationType
import ui.BaseActivity

class AccountDeletionActivity : BaseActivity() {

    /**
     * Holds the workflow result and error that sendResultAndFinish reads; it is created before the
     * WebView check because that check may already need to report through it.
     */
    private lateinit var viewModel: AuthViewModel
    /**
     * Starts at 3, which matches neither AppCompat night mode, so the when below leaves the night
     * mode untouched unless the intent asks for one.
     */
    private var sessionTheme: Int = 3
    private var webFragment: AccountDeletionFragment? = null

    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            viewModelStore,
            AuthViewModelFactory(),
            this.defaultViewModelCreationExtras
        )[AuthViewModel::class.java]

        // Without a WebView provider the fragment cannot load, so the result is set to ERROR and
        // reported before any layout is inflated.
        if (WebViewCompat.getCurrentWebViewPackage(this) == null) {
            val error = AuthError(
                AuthErrorCode.ADOBE_AUTH_ERROR_CODE_WEB_VIEW,
                mapOf("error_description" to "WebViewPackage not installed, or being updated")
            )
            // Both values are set before sendResultAndFinish because it copies them into the
            // notification.
            viewModel.resultLiveData.value = WorkflowState.ERROR
            viewModel.errorLiveData.value = error
            sendResultAndFinish()
            return
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Get Theme extra from intent
        val extras = intent.extras
        if (extras != null) {
            // A missing extra reads as 0. Example: 1 maps to MODE_NIGHT_NO and 2 to
            // MODE_NIGHT_YES, while 0 or any other value becomes 3, which skips the night mode
            // step.
            sessionTheme = extras.getInt("AUTH_SESSION_THEME")
            sessionTheme = when (sessionTheme) {
                1 -> AppCompatDelegate.MODE_NIGHT_NO
                2 -> AppCompatDelegate.MODE_NIGHT_YES
                else -> 3
            }
        }

        // Apply the night mode chosen for the session
        val nightModeFlags: Int = this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        when (sessionTheme) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                // When the requested mode differs from the current configuration, AppCompat
                // recreates the activity in the new mode, so setup stops here and runs again in
                // the recreated instance.
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    // Already in DARK MODE, SDK is set to LIGHT MODE
                    return
                }
            }
            AppCompatDelegate.MODE_NIGHT_YES -> {
                delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
                    // Already in LIGHT MODE, SDK is set to DARK MODE
                    return
                }
            }
            else -> {
                // Nothing to set
            }
        }

        setContentView(R.layout.activity_account_deletion)
        initToolbar()
        clearCookies()
        initViews()

        // Add click listener for Error cancel button
        val errorCancel = findViewById<View?>(android.R.id.content)?.findViewById<View?>(R.id.adobe_ims_button_error_cancel)
        errorCancel?.setOnClickListener { sendResultAndFinish() }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Looks up the fragment by tag first, so a fragment restored after recreation is reused
        // instead of a second copy being added to the container.
        webFragment = supportFragmentManager.findFragmentByTag("d") as AccountDeletionFragment?
        if (webFragment == null) {
            webFragment = AccountDeletionFragment()
            supportFragmentManager.beginTransaction().add(R.id.adobe_ims_container, webFragment!!, "d").commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button ends the account deletion workflow
        if (item.itemId == android.R.id.home) {
            // Reports whatever result and error the view model holds at this moment; the item is
            // still passed on to the superclass afterwards.
            sendResultAndFinish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back only walks WebView history while the page is showing and the error view is not; with an
     * empty history or an error on screen, the key ends the workflow. Returning true consumes the
     * key so default back handling does not run as well.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // If WebView's cannot go back, then finish activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // get a reference to the hosted webview, incase we need to maybe
            // walk back through the browser history
            val fragment = supportFragmentManager.findFragmentByTag("d") as AccountDeletionFragment?
            if (fragment != null && fragment.accountDeletionWebView.visibility == View.VISIBLE && fragment.accountDeletionErrorView.visibility != View.VISIBLE) {
                if (fragment.accountDeletionWebView.canGoBack()) {
                    fragment.accountDeletionWebView.goBack()
                    return true
                }
            }
            // back out of the whole account deletion workflow
            sendResultAndFinish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The map carries the view model's current status and error under "status" and "error", and
     * the notification is posted before finish() so it goes out while the activity is still alive.
     */
    fun sendResultAndFinish() {
        val data = mapOf(
            "status" to viewModel.resultLiveData.value,
            "error" to viewModel.errorLiveData.value
        )
        val notificationType = AuthNotificationType.AdobeAccountDeletionNotification
        val accountDeletionNotification = AuthNotificationEvent(notificationType, data)
        AuthNotificationCenter.getInstance().postNotification(accountDeletionNotification)
        finish()
    }
}
