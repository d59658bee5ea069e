package com.adobe.creativesdk.foundation.adobeinternal.tokenleak

import android.os.Looper.getMainLooper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.auth.HttpRequest
import app.auth.HttpResponse
import app.auth.HttpResponseListener
import app.auth.NetworkService
import app.errors.NetworkError
import app.network2.ConnectivityMonitor
import com.adobe.firefly.home.FFHomeActivity
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIn
import storage.FeatureFlags

/**
 * The token-leak policy that TokenLeakPolicyManager2 fetches from the stand-in (stubs/server) while the process
 * is resumed and the TLP toggle is on, as TokenLeakPolicyManager and the HTTP layer apply it.
 */
@RunWith(RobolectricTestRunner::class)
class TokenLeakPolicyTest {
    private val process get() = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    private val toggle get() = FeatureFlags.get(FeatureFlags.FeatureFlag.TLP)

    /** Ends the app's process as far as the manager sees it (before each test, the one of the app's start). */
    @Before @After fun stop() {
        val toggled = toggle.value
        toggle.value = false
        process.currentState = Lifecycle.State.CREATED
        TokenLeakPolicyManager2.instance?.let { process.removeObserver(it); it.executor?.shutdownNow() }
        toggle.removeObservers(ProcessLifecycleOwner.get())
        toggle.value = toggled
        ConnectivityMonitor.sharedInstance = null
        ConnectivityMonitor.refCount = 0
        TokenLeakPolicyManager.instance = null
        TokenLeakPolicyManager2.instance = null
    }


    private fun setPolicy(json: String) = assertEquals(204, StandIn.call("PUT", "https://csdkapi-policy.adobe.com/stand-in/policy", json).first)

    /** The process resumed with the toggle on, as the app runs; gives the manager that fetches the policy. */
    private fun start(): TokenLeakPolicyManager2 {
        val manager = TokenLeakPolicyManager.getInstance().policyService
        process.currentState = Lifecycle.State.RESUMED
        toggle.value = true
        return manager
    }

    private fun await(done: () -> Boolean) {
        repeat(1000) {
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun included(url: String) = TokenLeakPolicyManager.getInstance().shouldIncludeAccessToken(URL(url))

    @Test fun hostsAreIncludedExcludedOrMatchedByPatternAsThePolicySays() {
        setPolicy("""{"enableFiltering":true,"includeList":["a.example","b.example"],"excludeList":["b.example"],"includeWildcardList":["[a-z]+\\.w\\.example"]}""")
        toggle.value = false
        val manager = TokenLeakPolicyManager.getInstance().policyService
        process.currentState = Lifecycle.State.RESUMED
        assertNull(manager.fetchTask)
        assertTrue(included("https://c.example/"))

        start()
        await { manager.policy != null }
        assertTrue(included("https://a.example/x"))
        assertFalse(included("https://b.example/x"))
        assertTrue(included("https://x.w.example/x"))
        assertFalse(included("https://c.example/x"))
        assertFalse(TokenLeakPolicyManager.getInstance().shouldIncludeAccessToken(null))
    }

    /**
     * The app's start (again: the one before this test's stop drove no process) and the launcher's home screen
     * resuming the process; past the policy's refreshInterval the manager asks again. Its package reads the test's clock.
     */
    @Config(instrumentedPackages = ["com.adobe.creativesdk.foundation.adobeinternal.tokenleak"])
    @Test fun fromTheAppsStartThePolicyIsFetchedThenAskedForWithIfModifiedSinceUntilTheServerChangesIt() {
        setPolicy("""{"enableFiltering":true,"refreshInterval":86400,"includeList":["a.example"]}""")
        val app = RuntimeEnvironment.getApplication()
        app.onCreate()
        Robolectric.buildActivity(FFHomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        process.currentState = Lifecycle.State.RESUMED
        val manager = TokenLeakPolicyManager2.instance!!
        fun nextFetchPosted() = manager.handler?.hasMessages(0, TokenLeakPolicyManager2.TAG) == true
        await { manager.policy != null && nextFetchPosted() }
        val first = manager.policy
        val recorded = manager.preferences.getLong("csdkapi_policy_record_time", 0)
        val lastModified = manager.preferences.getString("csdkapi_policy_last_modified", null)!!
        val cached = manager.preferences.getString("csdkapi_policy_response_body", null)
        val pastRefresh = Duration.ofDays(1).plusMinutes(1)

        shadowOf(getMainLooper()).idleFor(pastRefresh)
        await { manager.preferences.getLong("csdkapi_policy_record_time", 0) > recorded && nextFetchPosted() }
        assertSame(first, manager.policy)
        assertEquals(cached, manager.preferences.getString("csdkapi_policy_response_body", null))

        setPolicy("""{"enableFiltering":true,"refreshInterval":86400,"includeList":["b.example"]}""")
        shadowOf(getMainLooper()).idleFor(pastRefresh)
        await { manager.policy !== first }
        assertTrue(included("https://b.example/"))
        assertFalse(included("https://a.example/"))
        assertNotEquals(lastModified, manager.preferences.getString("csdkapi_policy_last_modified", null))
    }

    @Test fun freshCachedPolicyIsAppliedWithoutAskingTheServer() {
        setPolicy("""{"enableFiltering":true,"refreshInterval":3600,"includeList":["a.example"]}""")
        val manager = start()
        await { manager.policy != null }

        // The app starts again within the hour, after the server's policy changed.
        stop()
        setPolicy("""{"enableFiltering":true,"refreshInterval":3600,"includeList":["b.example"]}""")
        val again = start()
        await { again.handler?.hasMessages(0, TokenLeakPolicyManager2.TAG) == true }
        assertTrue(included("https://a.example/"))
        assertFalse(included("https://b.example/"))
    }

    @Test fun httpLayerSendsTheUsersTokenOnlyWhereThePolicyAllows() {
        StandIn.signIn("tlp-user")
        setPolicy("""{"enableFiltering":true,"includeList":["ais.adobe.io"]}""")
        val manager = start()
        await { manager.policy != null }

        assertEquals(200, catalogStatus("https://ais.adobe.io"))
        assertEquals(401, catalogStatus("https://ais-stage.adobe.io"))
    }

    private fun catalogStatus(host: String): Int {
        val request = HttpRequest()
        request.url = URL("$host/ais/v3/products?app_id=app.id&store_name=GOOGLE")
        val done = CountDownLatch(1)
        var status = 0
        NetworkService(request.url).sendRequest(request, object : HttpResponseListener {
            override fun onResponse(r: HttpResponse) { status = r.statusCode; done.countDown() }
            override fun onError(e: NetworkError) { status = e.response.statusCode; done.countDown() }
        }, null)
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return status
    }
}
