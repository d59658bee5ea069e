/*
 * Runs the sign-in screen from start to result. onCreate reads the redirect and welcome extras,
 * registers one login observer with the shared session manager and the notification center, builds
 * an AuthSessionHelper around authSessionListener, and only then calls startAdobeLogin. Results
 * come back two ways: onActivityResult hands matching result data to the helper and logs one
 * analytics event per request code, while the listener runs FetchJumpTokenContinuation on success
 * and cancelLogin on failure. cancelLogin and onDestroy both remove the observer added in
 * onCreate, so they depend on onCreate having run first.
 */
package com.adobe.firefly.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.auth.social.IdentityManager
import errors.AuthError
import authsession.AuthSessionHelper
import authmanager.AuthRequest
import callbacks.IdentityCallback
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.firefly.R
import firefly.datastore.FFConfigDataStore
import app.storage.DataStore
import insets.EdgeToEdgeInsetsListener
import kotlinx.coroutines.launch
import notification.AuthNotificationCenter
import notification.AuthNotificationType
import app.paywall.EnginePair
import paywall.MaskedEmailSaver
import app.login.AccessTokenTask
import app.login.AccountSession
import app.login.FetchJumpTokenContinuation
import app.login.InjectableLoginActivity
import app.login.LoginAnalytics

open class FFIMSLoginActivity : InjectableLoginActivity() {

    lateinit var mAuthManagerBackButton: AuthSessionManager
    lateinit var progressBar: ProgressBar
    lateinit var mAuthSessionHelper: AuthSessionHelper
    var redirectionUrlPostSignIn: String? = null

    var signInInitiatedFromWelcome: Boolean? = null

    val sharedAuthManager: IdentityManager = IdentityManager.getInstance()


    lateinit var mAdobeAuthLoginObserver: IdentityCallback

    /**
     * Open so that subclasses can start a different login; request code 2002 is the code that
     * onActivityResult logs as "Adobe".
     */
    open fun startAdobeLogin() {
        sharedAuthManager.authSession.login(AuthRequest(
            activity = this,
            requestCode = 2002
        ))
    }

    companion object {
        /**
         * Has the same value as Activity.RESULT_CANCELED, so callers read this result as a
         * cancelled activity.
         */
        const val resultCanceled = 0

        /**
         * Resets the account session, shows a toast, detaches the observer, returns the original
         * intent with the cancel code and finishes; it reads lateinit fields, so it must not run
         * before onCreate has set them.
         */
        fun cancelLogin(activity: FFIMSLoginActivity) {
            activity.serviceAccount.resetSession()
            Toast.makeText(activity.applicationContext, activity.resources.getString(R.string.login_status_unknown), Toast.LENGTH_SHORT).show()
            activity.mAuthManagerBackButton.removeLoginObserver(activity.mAdobeAuthLoginObserver)
            activity.setResult(resultCanceled, activity.intent)
            activity.finish()
        }
    }


    /**
     * Only LOGIN_SUCCESS and LOGIN_FAILURE have any effect; every other status falls into an empty
     * branch and is ignored.
     */
    val authSessionListener = object : AuthSessionHelper.Listener {
        override fun onStatus(type: AuthSessionHelper.Type, errorInfo: AuthError?) {
            when (type) {
                AuthSessionHelper.Type.LOGIN_SUCCESS -> {
                    // Runs on the io dispatcher from dispatcherProvider inside lifecycleScope, so
                    // the continuation is cancelled if the activity is destroyed while it is still
                    // running.
                    lifecycleScope.launch(dispatcherProvider.io) {
                        FetchJumpTokenContinuation(this@FFIMSLoginActivity).run()
                    }
                }
                AuthSessionHelper.Type.LOGIN_FAILURE -> {
                    cancelLogin(this@FFIMSLoginActivity)
                }
                AuthSessionHelper.Type.LOGIN_EVENT -> {

                }
                AuthSessionHelper.Type.LOGIN_CANCEL -> {

                }
                AuthSessionHelper.Type.PAGE_LOAD_SUCCESS -> {

                }
                AuthSessionHelper.Type.PAGE_LOAD_FAILURE -> {

                }
                AuthSessionHelper.Type.SOCIAL_LOGIN_FAILURE -> {

                }
            }
        }

        // Forwards the paywall data to the masked-email saver even when it is null.
        override fun onPaywallData(payWallData: EnginePair?) {
            paywallSessionHelper.saveMaskedEmail(payWallData)
        }
    }
    lateinit var serviceAccount: AccountSession
    lateinit var loginHelper: AccessTokenTask
    lateinit var paywallHelper: MaskedEmailSaver
    lateinit var paywallSessionHelper: MaskedEmailSaver
    lateinit var loginAnalyticsHelper: LoginAnalytics
    lateinit var servicesConfig: FFConfigDataStore
    lateinit var dispatcherProvider: DataStore

    /** The route that the jump URL lands on after sign-in. */
    val jumpTokenSecret: String
        get() = redirectionUrlPostSignIn ?: "/"

    fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // True only for RESULT_OK, so a cancelled or failed sign-in is still logged, but with
        // false.
        val shouldAllowListener: Boolean = (resultCode == Activity.RESULT_OK)
        val authLogin = mAuthSessionHelper.authManager.pendingLoginRequest
        // The data is stored only when a pending request exists and its code matches; for example,
        // a pending 2002 with a returned 9001 stores nothing, but 9001 is still logged as Google
        // below.
        if ((authLogin != null) && (authLogin.requestCode == requestCode)) {
            mAuthSessionHelper.activityResultData = data
        }
        // Maps each request code to a provider label for analytics; any code not listed here is
        // not logged.
        when (requestCode) {
            2001 -> {
                loginAnalyticsHelper.logLoginEvent("Facebook", shouldAllowListener)
            }
            9001 -> {
                loginAnalyticsHelper.logLoginEvent("Google", shouldAllowListener)
            }
            2002 -> {
                loginAnalyticsHelper.logLoginEvent("Adobe", shouldAllowListener)
            }
            2006 -> {
                loginAnalyticsHelper.logLoginEvent("Line", shouldAllowListener)
            }
            2003 -> {
                loginAnalyticsHelper.logLoginEvent("Apple", shouldAllowListener)
            }
            2004 -> {
                loginAnalyticsHelper.logLoginEvent("Microsoft", shouldAllowListener)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_adobe_sign_in)
        // The non-null assertion throws at once if the layout lacks this view, before any login
        // starts.
        val v = findViewById<View>(R.id.start_adobe_sign_in)!!
        ViewCompat.setOnApplyWindowInsetsListener(v, EdgeToEdgeInsetsListener())

        // May be null when the extra is absent; jumpTokenSecret then falls back to "/".
        redirectionUrlPostSignIn = intent.getStringExtra("redirectionUrlPostSignIn")
        // Defaults to false when the extra is missing, so the field is never null after onCreate.
        signInInitiatedFromWelcome = intent.getBooleanExtra("signInInitiatedFromWelcome", false)

        mAuthManagerBackButton = AuthSessionManager.getInstance()
        mAdobeAuthLoginObserver = IdentityCallback(3, this)
        // Register the login observer for external login and paywall notifications
        val loginObserver = mAuthManagerBackButton.loginObserver(mAdobeAuthLoginObserver)
        // The observer is stored under the same key that cancelLogin later passes to
        // removeLoginObserver.
        mAuthManagerBackButton.loginObservers.put(mAdobeAuthLoginObserver, loginObserver)
        // One observer instance is subscribed to both the external-login and the paywall-data
        // notifications.
        val notificationCenter = AuthNotificationCenter.getInstance()
        notificationCenter.addObserver(AuthNotificationType.AdobeAuthLoginExternalNotification, loginObserver)
        notificationCenter.addObserver(AuthNotificationType.AdobePayWallDataNotification, loginObserver)
        // Must be created before startAdobeLogin, and before onPause or onResume run, since those
        // forward to the helper.
        mAuthSessionHelper = AuthSessionHelper(authSessionListener)

        progressBar = findViewById(R.id.progress_bar)!!

        // Runs last, once the observer, helper and progress bar are all set up.
        startAdobeLogin()
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        mAuthSessionHelper.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAuthSessionHelper.onResume()
    }

    override fun onDestroy() {
        // Detaches the observer before the base class tears the activity down.
        mAuthManagerBackButton.removeLoginObserver(mAdobeAuthLoginObserver)
        super.onDestroy()
    }
}
