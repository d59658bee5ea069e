/*
 * Runs each provider's login activity under Robolectric and checks how it ends. It is either
 * cancelled with a toast when the provider list set by offer() lacks the provider, or it starts
 * the sign-in activity for result when the list holds it. offer() changes server-side state, so
 * tearDown puts all five providers back. Asynchronous steps are awaited with idleUntil. The Google
 * tests bypass the list: one fails the credential lookup through NoCredentialShadow, the other
 * passes an id token in the intent.
 */
package com.adobe.firefly.login

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthSignInActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The provider sign-in screens: the social provider list's gate, and the providers' libraries' answers here. */
@RunWith(RobolectricTestRunner::class)
class ProviderLoginTest {
    /** Sets the social providers that the stand-in IMS offers to the test client. */
    private fun offer(providers: String) {
        // The list is replaced by an HTTP PUT whose providers parameter is comma-separated. Any
        // status but 200 fails the test here rather than in a confusing later assert.
        val c = URL("https://ims-na1.adobelogin.com/ims/social/v2/providers?client_id=android-app&providers=$providers").openConnection() as HttpURLConnection
        c.requestMethod = "PUT"
        assertEquals(200, c.responseCode)
    }

    /**
     * Without this reset, a test that narrowed the list would leave later tests with fewer
     * providers.
     */
    @After fun tearDown() = offer("google,facebook,apple,microsoft,line")

    /**
     * Each round runs the main looper's queued tasks and then sleeps 20 ms, so work on other
     * threads can post back. After 20 s the final assert fails if the condition never held.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun assertCancelled(activity: Activity) {
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test fun appleEndsCancelledWhenTheListLacksIt() {
        offer("google,facebook")
        // setup() takes the activity through create, start and resume, so its provider check is
        // already under way when assertCancelled starts polling.
        val activity = Robolectric.buildActivity(FFAppleLoginActivity::class.java).setup().get()
        assertCancelled(activity)
        assertEquals("Apple sign is disabled", ShadowToast.getTextOfLatestToast())
    }

    @Test fun microsoftOpensItsSignInPageWhenTheListHoldsIt() {
        offer("microsoft")
        val activity = Robolectric.buildActivity(FFMicrosoftLoginActivity::class.java).setup().get()
        // peek leaves the started intent queued, so polling does not consume it; the next line
        // then takes it.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2004, started.requestCode)
        assertEquals(AdobeAuthSignInActivity::class.java.name, started.intent.component!!.className)
    }

    @Test fun lineEndsCancelledWhenTheListLacksIt() {
        offer("apple")
        val activity = Robolectric.buildActivity(FFLineLoginActivity::class.java).setup().get()
        assertCancelled(activity)
        assertEquals("Line sign is disabled", ShadowToast.getTextOfLatestToast())
    }

    @Test fun lineOpensItsSignInPageUnderATurkishLocale() {
        offer("line")
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("tr-TR"))
        try {
            val activity = Robolectric.buildActivity(FFLineLoginActivity::class.java).setup().get()
            idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
            assertEquals(2006, shadowOf(activity).nextStartedActivityForResult.requestCode)
        } finally {
            // Restored in finally so later tests in the same JVM keep the previous default even if
            // an assert above fails.
            Locale.setDefault(locale)
        }
    }

    @Config(shadows = [NoCredentialShadow::class])
    @Test fun googleWithoutACredentialEndsCancelled() {
        val activity = Robolectric.buildActivity(FFGoogleLoginActivity::class.java).setup().get()
        assertCancelled(activity)
        assertEquals("Google Sign in Failure", ShadowToast.getTextOfLatestToast())
    }

    @Test fun aGoogleIdTokenFromTheIntentSignsInAndEndsOk() {
        // With an id token in the idTokenKey extra, the activity signs in with it. The asserted id
        // joins the "google:" prefix with the token "gil" and a fixed suffix.
        val intent = Intent(ApplicationProvider.getApplicationContext(), FFGoogleLoginActivity::class.java).putExtra("idTokenKey", "gil")
        val activity = Robolectric.buildActivity(FFGoogleLoginActivity::class.java, intent).setup().get()
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("google:gil@AdobeID", AdobeAuthIdentityManagementService.getSharedInstance().adobeID)
    }

    @Test fun facebookLoginCancelledOnItsPageEndsCancelled() {
        // A browser for Facebook's web login; the Facebook app is absent.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://")), browser)
        val activity = Robolectric.buildActivity(FFFacebookLoginActivity::class.java).setup().get()
        val facebookPage = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.facebook.FacebookActivity", facebookPage.intent.component!!.className)
        // The activity must stay open while the login page is up, and end only once that page's
        // result comes back.
        assertFalse(activity.isFinishing)

        // Answers the page's start with RESULT_CANCELED; the login activity is expected to pass
        // that on as its own cancelled result.
        shadowOf(activity).receiveResult(facebookPage.intent, Activity.RESULT_CANCELED, null)
        assertCancelled(activity)
    }
}
