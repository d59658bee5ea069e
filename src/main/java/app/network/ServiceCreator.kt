/*
 * Builds Retrofit ServiceApi instances that share one OkHttpClient and one Gson converter, caching
 * them by exact base URL string.
 */
package app.network

import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.LinkedHashMap

class ServiceCreator(private val client: OkHttpClient) {
    private val serviceCache = LinkedHashMap<String, ServiceApi>()

    /**
     * Created on first use; the NONE mode adds no locking.
     */
    private val converterFactory: Lazy<Converter.Factory> = lazy(LazyThreadSafetyMode.NONE) {
        GsonConverterFactory.create()
    }

    fun createService(baseUrl: String): ServiceApi {
        var cachedService = serviceCache[baseUrl]
        if (cachedService == null) {
            cachedService = Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory.value)
                .build()
                .create(ServiceApi::class.java)
        }
        // On a cache miss this stores the new instance, so a second call with the same URL returns
        // it.
        if (serviceCache[baseUrl] == null) {
            serviceCache[baseUrl] = cachedService!!
        }
        return cachedService!!
    }
}
