/*
 * Fails each OkHttp call early with an IOException when ConnectivityMonitor reports no network,
 * before the request is sent.
 */
package app.network

import android.content.Context
import app.network2.ConnectivityMonitor
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkCheckInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!ConnectivityMonitor.isNetworkAvailable(context)) {
            // Callers see this as an ordinary network failure.
            throw IOException("No network available.")
        }
        return chain.proceed(chain.request())
    }
}
