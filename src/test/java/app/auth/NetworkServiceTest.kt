/*
 * Sends a request through the network service to a host under the reserved .invalid domain, which
 * cannot resolve. It checks that the failure reaches the listener's onError with the offline error
 * type and status 600.
 */
package app.auth

import app.errors.NetworkError
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A request through the HTTP layer to a host that does not resolve comes back as offline, with status 600. */
@RunWith(RobolectricTestRunner::class)
class NetworkServiceTest {
    @Test fun unknownHostComesBackAsOfflineWithStatus600() {
        val request = HttpRequest()
        request.url = URL("https://no-such-host.invalid/x")
        // The callback runs on another thread, so the latch lets the test wait for it. Either
        // callback releases it, and if onResponse fires instead, error stays null and the later
        // error!! throws.
        val done = CountDownLatch(1)
        var error: NetworkError? = null
        NetworkService(request.url).sendRequest(request, object : HttpResponseListener {
            override fun onResponse(r: HttpResponse) = done.countDown()
            override fun onError(e: NetworkError) { error = e; done.countDown() }
        }, null)
        // await returns false after 20 seconds without a callback, so the test fails instead of
        // hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertEquals(NetworkError.ErrorType.AdobeNetworkErrorOffline, error!!.errorType)
        assertEquals(600, error!!.statusCode)
    }
}
