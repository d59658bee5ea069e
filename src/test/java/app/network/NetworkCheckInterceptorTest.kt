/*
 * Builds an OkHttp client whose first interceptor is the network check and whose second counts
 * calls and answers 200 itself, so no request leaves the process. With no active network, the call
 * must throw IOException with the message No network available and never reach the counter. With a
 * connected Wi-Fi network, the same request reaches it and returns 200.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class NetworkCheckInterceptorTest {
    @Test fun offlineRequestsFailBeforeLeavingAndOnlineOnesGoThrough() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        var sent = 0
        val client = OkHttpClient.Builder()
            .addInterceptor(NetworkCheckInterceptor(context))
            .addInterceptor { chain ->
                sent++
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body("".toResponseBody()).build()
            }
            .build()
        val request = Request.Builder().url("https://pps.adobe.io/").build()

        // A null active network info is the offline state this check is tested against.
        connectivity.setActiveNetworkInfo(null)
        try {
            client.newCall(request).execute()
            fail("an offline request must not go out")
        } catch (e: IOException) {
            assertEquals("No network available.", e.message)
        }
        assertEquals(0, sent)

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Worked count: the offline call leaves sent at 0, and this call raises it to 1.
        assertEquals(200, client.newCall(request).execute().code)
        assertEquals(1, sent)
    }
}
