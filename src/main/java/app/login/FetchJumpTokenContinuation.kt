/*
 * Completes or abandons a login activity once a jump-token request finishes. run() asks the
 * activity's loginHelper for a token using the activity's secret, then switches to the main
 * dispatcher. With a token it runs FinishLoginContinuation: it records welcome-screen flags,
 * broadcasts the token and sign-in success locally, logs Google analytics, returns RESULT_OK and
 * finishes. With null it runs FallbackLoginContinuation, which only calls cancelLogin.
 */
package app.login

import android.app.Activity
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import firefly.datastore.WebViewSignInWriter
import firefly.datastore.WelcomeScreenShownWriter
import com.adobe.firefly.login.FFIMSLoginActivity
import com.adobe.firefly.login.jumpToken.FFJumpToken
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FetchJumpTokenContinuation(val activity: FFIMSLoginActivity) {
    suspend fun run() {
        var jumpToken = activity.loginHelper.getJumpToken(activity.jumpTokenSecret)
        if (jumpToken != null) {
            // jumpToken is a var captured by the lambda, so no smart cast applies; it was checked
            // non-null just above.
            withContext(activity.dispatcherProvider.main as CoroutineDispatcher) { FinishLoginContinuation(activity, jumpToken!!).run() }
        } else {
            withContext(activity.dispatcherProvider.main as CoroutineDispatcher) { FallbackLoginContinuation(activity).run() }
        }
    }

    class FinishLoginContinuation(
        val activity: FFIMSLoginActivity,
        val token: FFJumpToken,
    ) {
        fun run() {
            // Comparing with == true treats a null flag like false, so neither write happens.
            if (activity.signInInitiatedFromWelcome == true) {
                // When reached from run(), this blocks the main thread until each write completes,
                // before any broadcast is sent.
                runBlocking { WebViewSignInWriter(activity.servicesConfig, true).write() }
                runBlocking { WelcomeScreenShownWriter(activity.servicesConfig).write() }
            }
            val localIntent = Intent("com.adobe.firefly.jumpTokenAcquired")
            localIntent.putExtra("jumpToken", this.token.jump)
            LocalBroadcastManager.getInstance(
                activity.applicationContext,
            ).sendBroadcast(localIntent)
            val localIntent2 = Intent("com.adobe.firefly.signInSuccessful")
            LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(
                localIntent2,
            )
            activity.mAuthManagerBackButton.removeLoginObserver(activity.mAdobeAuthLoginObserver)
            var redirectedFromLoginActivity: String? = null
            // className stays null without a component; a null receiver's equals with a non-null
            // argument is false, so no Google event is logged.
            if (activity.intent != null && activity.intent.component != null) {
                redirectedFromLoginActivity = activity.intent.component!!.className
            }
            if (redirectedFromLoginActivity.equals("com.adobe.firefly.login.FFGoogleLoginActivity", false)) {
                // A Google login intent carrying idTokenKey logs "Google-One-Tap-Sign-In" with
                // success true; otherwise it logs "Google".
                activity.loginAnalyticsHelper.logLoginEvent(
                    if (activity.intent.hasExtra("idTokenKey")) "Google-One-Tap-Sign-In" else "Google",
                    true,
                )
            }
            // The activity's own intent is returned as the result data.
            activity.setResult(Activity.RESULT_OK, activity.intent)
            activity.finish()
        }
    }

    class FallbackLoginContinuation(val activity: FFIMSLoginActivity) {
        fun run() {
            FFIMSLoginActivity.cancelLogin(activity)
        }
    }
}
