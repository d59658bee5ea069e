/*
 * Builds PPSDataStore on the app's settings store with its own OkHttp client, whose interceptor
 * records each request's host. It then checks how the PPS profile is fetched and cached. The stage
 * flag written before building decides which host is used, and the recorded hosts show how many
 * requests went out.
 */
package firefly.pps

import com.adobe.firefly.FFApplication
import app.login.AccessTokenTask
import app.login.AccountSession
import app.network.ServiceCreator
import app.preferences.BBPreferenceDataStore
import firefly.datastore.FFConfigDataStore
import firefly.datastore.StageServerWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.StandIn

/** The PPS profile as the app builds it (settings store, account, rest client, service, cache), answered by the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PPSDataStoreTest {
    /**
     * A new list for each test, since JUnit creates a fresh instance per test method.
     */
    private val hosts = mutableListOf<String>()

    private fun dataStore(stage: Boolean): PPSDataStore {
        val app = RuntimeEnvironment.getApplication() as FFApplication
        val config = app.appComponent.session.get()
        // The stage choice is stored before the account session and the service are built on this
        // config.
        runBlocking { StageServerWriter(config, stage).write() }
        val account = AccountSession(app, config)
        // The interceptor records the host and passes the request on unchanged.
        val client = OkHttpClient.Builder().addInterceptor { hosts += it.request().url.host; it.proceed(it.request()) }.build()
        return PPSDataStore(PPSServiceImpl(app, account, PPSRestClient(account, ServiceCreator(client)), AccessTokenTask(app, account)))
    }

    /** Signs in at the stand-in, keeping the user's IMS profile; gives the IMS user id. */
    private fun signIn(user: String): String {
        StandIn.signInWithProfile(user)
        // The id is built, not read, so it must match the form the sign-in gives: the user name
        // followed by this fixed suffix.
        return "$user@AdobeID"
    }

    @Test fun theSignedInUsersProfileIsFetchedOnceFromTheStageHostAndKept() {
        val userId = signIn("pia")
        StandIn.call("PUT", "https://pps.adobe.io/stand-in/pps/profile?user_id=$userId&first_name=Pia&image=https://img.example/pia.png")
        val store = dataStore(stage = true)

        runBlocking { store.getProfile() }
        assertEquals("Pia", store.profile!!.getFirstName())
        assertEquals("https://img.example/pia.png", store.profile!!.getImages()!!.getImgSize100())

        StandIn.call("PUT", "https://pps.adobe.io/stand-in/pps/profile?user_id=$userId&first_name=Other")
        runBlocking { store.getProfile() }
        assertEquals("Pia", store.profile!!.getFirstName())
        // A single recorded host means the second getProfile sent no request and kept the first
        // answer, even though the stored name had changed.
        assertEquals(listOf("pps-stage.adobe.io"), hosts)
    }

    @Test fun signedOutThereIsNoProfileAndTheNextCallAfterSignInFetchesIt() {
        val store = dataStore(stage = false)
        // Signed out, getProfile sends nothing and leaves profile null. That null is not kept as
        // an answer, since the call after sign-in does fetch.
        runBlocking { store.getProfile() }
        assertNull(store.profile)
        assertEquals(emptyList<String>(), hosts)

        signIn("ron")
        runBlocking { store.getProfile() }
        // No PPS profile was stored for ron, yet the first name comes back as the user name, with
        // no images, from the non-stage host.
        assertEquals("ron", store.profile!!.getFirstName())
        assertNull(store.profile!!.getImages())
        assertEquals(listOf("pps.adobe.io"), hosts)
    }
}
