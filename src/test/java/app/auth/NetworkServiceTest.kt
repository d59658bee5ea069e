package app.auth

import app.errors.NetworkError
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A request through the HTTP layer to the stand-in server (stubs/server), by the AIS service's fixed
 * https host name, for a path that the stand-in does not serve: its 404 comes back as a NetworkError
 * carrying the stand-in's own answer.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkServiceTest {
    @Test fun requestReachesTheStandInAndItsAnswerComesBack() {
        val service = NetworkService(URL("https://ais.adobe.io"))
        val request = HttpRequest()
        request.url = URL("https://ais.adobe.io/ais/v3/unknown")
        request.addHeader("Content-Type", "application/json")
        request.method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET
        request.queryParams = hashMapOf("app_id" to "app", "store_name" to "GOOGLE")

        val done = CountDownLatch(1)
        var response: HttpResponse? = null
        var error: NetworkError? = null
        service.sendRequest(request, object : HttpResponseListener {
            override fun onResponse(r: HttpResponse) { response = r; done.countDown() }
            override fun onError(e: NetworkError) { error = e; done.countDown() }
        }, null)

        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertNull(response)
        val e = error!!
        assertEquals(NetworkError.ErrorType.AdobeNetworkErrorBadRequest, e.errorType)
        assertEquals(404, e.statusCode)
        assertEquals("stand-in: no endpoint for GET ais.adobe.io/ais/v3/unknown", e.response.body)
        assertTrue(e.response.url.query.split("&").containsAll(listOf("app_id=app", "store_name=GOOGLE")))
    }

    @Test fun unknownHostComesBackAsOfflineWithStatus600() {
        val request = HttpRequest()
        request.url = URL("https://no-such-host.invalid/x")
        val done = CountDownLatch(1)
        var error: NetworkError? = null
        NetworkService(request.url).sendRequest(request, object : HttpResponseListener {
            override fun onResponse(r: HttpResponse) = done.countDown()
            override fun onError(e: NetworkError) { error = e; done.countDown() }
        }, null)
        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertEquals(NetworkError.ErrorType.AdobeNetworkErrorOffline, error!!.errorType)
        assertEquals(600, error!!.statusCode)
    }
}
