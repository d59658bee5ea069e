/*
 * Signs in through the identity manager with a Google token, waits for the auth session's profile,
 * then signs the account out. A value is put into the account's preferences beforehand. A logout
 * observer is registered on the notification center only around signOut. The test expects the
 * account to be signed out, its preferences empty and exactly one logout notification.
 */
package app.login

import com.adobe.firefly.FFApplication
import android.app.Activity
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.auth.social.GenericSocialInfo
import app.auth.social.IdentityManager
import app.auth.social.SocialLoginError
import app.auth.social.SocialLoginInfo
import app.preferences.BBPreferenceDataStore
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import firefly.datastore.FFConfigDataStore
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import notification.AuthNotificationCenter
import notification.AuthNotificationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AccountSessionTest {
    @Test fun signOutEndsTheSessionAndClearsItsPreferences() {
        val app = ApplicationProvider.getApplicationContext<FFApplication>()
        // The activity and the social info travel in a SocialLoginError object passed to
        // startSocialLogin.
        IdentityManager.getInstance().startSocialLogin(SocialLoginError().apply {
            activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            socialInfo = GenericSocialInfo().apply { provider = SocialLoginInfo.SocialProvider.GOOGLE; token = "mia" }
        })
        // Sign-in completes asynchronously; the loop idles the main looper for up to 20 seconds
        // until the session has a user profile.
        val deadline = System.currentTimeMillis() + 20000
        while (AuthSessionManager.getInstance().userProfile == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val session = app.appComponent.servicesAccount.get()
        assertTrue(session.isSignedIn)
        // commit writes synchronously, so the key is present before signOut, and an empty map
        // afterwards shows signOut removed it.
        session.preferences.edit().putStringSet("paCodes", setOf("PA-1527")).commit()
        var logouts = 0
        val observer = Observer { _, _ -> logouts++ }
        AuthNotificationCenter.getInstance().addObserver(AuthNotificationType.AdobeAuthLogoutNotification, observer)

        // The observer is removed only after idling, so notifications posted during signOut and
        // the looper work it queues are both counted.
        session.signOut()
        shadowOf(Looper.getMainLooper()).idle()
        AuthNotificationCenter.getInstance().removeObserver(AuthNotificationType.AdobeAuthLogoutNotification, observer)

        assertFalse(session.isSignedIn)
        assertTrue(session.preferences.all.isEmpty())
        assertEquals(1, logouts)
    }
}
