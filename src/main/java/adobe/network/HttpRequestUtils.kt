/*
 * Converts the app's HttpRequest objects into OkHttp requests, and turns OkHttp response bodies
 * and exceptions back into app-level results. buildRequest copies the query parameters into the
 * URL, so addDefaultHeaders must run first for an added client_id to reach it.
 */
package adobe.network

import adobe.network.interceptors.CookieStore
import adobe.network.interceptors.HeaderInterceptor
import adobe.network.interceptors.LoggingInterceptor
import adobe.network.interceptors.RetryInterceptor
import app.auth.HttpRequestMethod
import app.auth.HttpRequest
import app.auth.HttpResponse
import app.common.AppExecutors
import app.storage.UserAgentProvider
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MultipartReader
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okhttp3.internal.EMPTY_REQUEST
import java.io.IOException
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException

internal object HttpRequestUtils {
    /**
     * Built by ClientFactory on first access of value; it is typed Lazy<Any>, so callers cast it
     * to OkHttpClient.
     */
    @JvmField
    val client = lazy(ClientFactory)

    internal fun setTimeouts(
        builder: OkHttpClient.Builder,
        timeout: Int,
    ) {
        // A non-positive timeout leaves the builder's defaults. A positive one is split evenly
        // between write and read, so 1001 ms gives 500 ms each through integer division.
        if (timeout > 0) {
            val halfTimeout = (timeout / 2).toLong()
            builder.writeTimeout(halfTimeout, TimeUnit.MILLISECONDS)
            builder.readTimeout(halfTimeout, TimeUnit.MILLISECONDS)
        }
    }

    internal fun buildRequest(r: HttpRequest): Request {
        // The URL must parse as HTTP or HTTPS, or the non-null assertion throws. Query parameters
        // are appended after any already in the URL.
        val url = r.url.toString().toHttpUrlOrNull()!!.newBuilder()
        r.queryParams?.forEach { (name, value) ->
            url.addQueryParameter(name, value)
        }

        val request = Request.Builder().url(url.build())
        request.headers(r.requestProperties.toHeaders())

        when (r.method) {
            HttpRequestMethod.AdobeNetworkHttpRequestMethodGET ->
                request.get()
            HttpRequestMethod.AdobeNetworkHttpRequestMethodHEAD ->
                request.head()
            // POST and PUT with a null body send an empty body instead.
            HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST ->
                request.post(r.body?.toRequestBody() ?: EMPTY_REQUEST)
            HttpRequestMethod.AdobeNetworkHttpRequestMethodPUT ->
                request.put(r.body?.toRequestBody() ?: EMPTY_REQUEST)
            HttpRequestMethod.AdobeNetworkHttpRequestMethodDELETE ->
                request.delete()
        }
        return request.build()
    }

    internal fun addDefaultHeaders(r: HttpRequest) {
        // client_id is added only for requests that need it and are not POST or PUT. An existing
        // client_id value is kept, and a missing query map is created and stored back on the
        // request.
        if (r.needsClientId && r.method != HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST && r.method != HttpRequestMethod.AdobeNetworkHttpRequestMethodPUT) {
            val clientId = AppExecutors.clientId
            val query = r.queryParams ?: LinkedHashMap<String, String?>()
                .also { r.queryParams = it }
            if (query["client_id"] == null) query["client_id"] = clientId
        }
        UserAgentProvider.userAgent()?.let {
            r.addHeader("User-Agent", it)
        }
    }

    internal fun parseMultipart(body: ResponseBody): AdobeMultipartResponseBody? {
        // A non-multipart body or a read failure yields null.
        if (body.contentType()?.type == "multipart") {
            try {
                val parts = mutableListOf<AdobeMultipart>()
                MultipartReader(body).use { multipart ->
                    while (true) {
                        val part = multipart.nextPart() ?: break
                        // Each part is read to its end and copied out before nextPart is called
                        // again, because the reader then moves past it.
                        part.body.request(Long.MAX_VALUE)
                        parts.add(AdobeMultipart(part.headers, part.body.buffer.readByteString()))
                    }
                }
                return AdobeMultipartResponseBody(parts)
            } catch (e: IOException) {
                e.message
            }
        }
        return null
    }

    internal fun wrapBody(body: ResponseBody): ByteBuffer {
        // Reading through a peeked source loads the whole body into memory while the original
        // source stays readable.
        return ByteBuffer.wrap(body.source().peek().readByteArray())

    }

    internal fun createErrorResponse(request: Request, error: Exception): HttpResponse {
        val response = HttpResponse()
        // SSL and unknown-host failures both map to 600, and every other exception maps to 404.
        response.statusCode =
            if (error is SSLException) {
                600
            } else if (error is UnknownHostException) {
                600
            } else {
                404
            }
        response.url = request.url.toUrl()
        response.error = error
        return response
    }

    object ClientFactory : () -> Any {
        override fun invoke(): Any {
            return OkHttpClient.Builder().also {
                // Interceptors run in the order added: headers, then logging, then retry.
                it.cookieJar(CookieStore())
                it.addInterceptor(HeaderInterceptor())
                it.addInterceptor(LoggingInterceptor())
                it.addInterceptor(RetryInterceptor())
            }.build()
        }

    }
}
