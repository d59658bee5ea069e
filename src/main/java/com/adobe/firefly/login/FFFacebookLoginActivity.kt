/*
 * Runs Facebook login and hands the resulting access token to social login. startAdobeLogin first
 * signs out of the account session and of Facebook, initializes the SDK, and checks for the
 * Facebook app or a browser. It then registers callbacks on a new CallbackManager and requests the
 * public_profile and email permissions. onActivityResult forwards results to that manager, which
 * calls onSuccess, onError or onCancel. servicesAccount must be assigned before startAdobeLogin
 * runs, and mFBCallbackManager is only assigned inside it, so a result arriving earlier throws
 * UninitializedPropertyAccessException.
 */
package com.adobe.firefly.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import app.auth.social.GenericSocialInfo
import app.auth.social.SocialLoginError
import app.auth.social.SocialLoginInfo
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import app.login.AccountSession
import app.login.FacebookLoginBaseActivity

class FFFacebookLoginActivity : FacebookLoginBaseActivity() {

    lateinit var servicesAccount: AccountSession
    lateinit var mFBCallbackManager: CallbackManager
    override fun startAdobeLogin() {
        servicesAccount.signOut()
        LoginManager.getInstance().logOut()
        FacebookSdk.fullyInitialize()
        val context = applicationContext
        try {
            // getPackageInfo throws when the Facebook app is not installed. The catch then checks
            // whether any activity can handle a VIEW intent for a web URI.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0)
        } catch (e: Exception) {
            //test for web dialog
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://")
            )
            if (webIntent.resolveActivity(context.packageManager) == null) {
                // fb neither app nor web browser is present in this device
                Toast.makeText(
                    applicationContext,
                    "Fb App is not present in your device",
                    Toast.LENGTH_SHORT
                ).show()
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        // A new manager is created on each call and registered with LoginManager. onActivityResult
        // uses whichever manager was assigned last.
        mFBCallbackManager = CallbackManager.Factory.create()
        //below is login callback for facebook

        LoginManager.getInstance().registerCallback(mFBCallbackManager, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                // The Facebook access token string becomes the token of a FACEBOOK social info,
                // sent through sharedAuthManager with request code 2001.
                val expressLoginToken: String = result.accessToken.token
                val idConfigFbCred = GenericSocialInfo()
                idConfigFbCred.provider = SocialLoginInfo.SocialProvider.FACEBOOK
                idConfigFbCred.token = expressLoginToken
                val signInConfigFbCred = SocialLoginError()
                signInConfigFbCred.socialInfo = idConfigFbCred
                signInConfigFbCred.requestCode = 2001
                signInConfigFbCred.activity = this@FFFacebookLoginActivity
                sharedAuthManager.startSocialLogin(signInConfigFbCred)
            }

            override fun onError(error: FacebookException) {
                // An SDK error and a user cancel end the same way: RESULT_CANCELED and finish,
                // with no toast.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            override fun onCancel() {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(
            this,
            arrayListOf("public_profile", "email")
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Facebook SDK delivers login results to its registered callbacks through
        // CallbackManager.onActivityResult, so this forwarding is what triggers onSuccess, onError
        // or onCancel.
        mFBCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showProgressBar()
    }
}
