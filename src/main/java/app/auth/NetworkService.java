/*
 * sendRequest queues the work and returns at once. On the worker, execute fills a fresh
 * HttpResponse from a single HttpURLConnection, and the outcome is either wrapped by networkError
 * or delivered as the response. Before connecting, withQuery and encode extend the request's own
 * url with its query parameters, and execute adds the signed-in user's bearer token where the
 * token-leak policy allows it.
 */
package app.auth;

import android.os.Handler;

import app.common.AppExecutors;
import app.context.AppContextHolder;
import app.errors.NetworkError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;

import com.adobe.creativesdk.foundation.adobeinternal.tokenleak.TokenLeakPolicyManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;

/**
 * Executes the requests of one cloud service (base URL {@link #baseUrl}) with HttpURLConnection on
 * the app's background executor. A status below 400 goes to
 * {@link HttpResponseListener#onResponse}; a status of 400 or more, or a request that got no
 * answer, goes to {@link HttpResponseListener#onError} as a {@link NetworkError} that carries the
 * response (status 600 for SSL and unknown-host failures, 404 for other failures to connect).
 * The listener is called on the handler when one is given, otherwise on the worker thread.
 */
public final class NetworkService {
    public final URL baseUrl;

    public NetworkService(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Returns before the request runs; with a null handler the listener runs on the executor's
     * thread, so it must not touch views there.
     */
    public void sendRequest(final HttpRequest request, final HttpResponseListener listener, final Handler handler) {
        AppExecutors.executor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = new HttpResponse();
                // Setting the URL up front means a request that fails before connecting still
                // names its address; execute replaces it with the connection's final URL.
                response.url = request.url;
                NetworkError error = null;
                try {
                    execute(request, response);
                    // A status of 400 or more has already been fully read, headers and error body
                    // included; a 401, for example, gives type BadRequest with the description
                    // "HTTP 401" and carries that response.
                    if (response.statusCode >= 400) {
                        error = networkError(NetworkError.ErrorType.AdobeNetworkErrorBadRequest,
                                "HTTP " + response.statusCode, response);
                    }
                } catch (IOException e) {
                    // Examples: an unknown host gives status 600 and type Offline, a socket
                    // timeout gives 404 and type Timeout, and an SSL failure gives 600 with type
                    // BadRequest.
                    response.statusCode = e instanceof SSLException || e instanceof UnknownHostException ? 600 : 404;
                    NetworkError.ErrorType type = e instanceof SocketTimeoutException
                            ? NetworkError.ErrorType.AdobeNetworkErrorTimeout
                            : e instanceof UnknownHostException
                            ? NetworkError.ErrorType.AdobeNetworkErrorOffline
                            : NetworkError.ErrorType.AdobeNetworkErrorBadRequest;
                    error = networkError(type, String.valueOf(e), response);
                }
                final NetworkError failure = error;
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed: the request still runs and its outcome is
                        // dropped.
                        if (listener == null) {
                            return;
                        }
                        if (failure != null) {
                            listener.onError(failure);
                        } else {
                            listener.onResponse(response);
                        }
                    }
                };
                if (handler != null) {
                    handler.post(deliver);
                } else {
                    deliver.run();
                }
            }
        });
    }

    /**
     * The description goes into userInfo under "error_description", and the attached response lets
     * listeners read the status, headers and body.
     */
    private static NetworkError networkError(NetworkError.ErrorType type, String description, HttpResponse response) {
        HashMap<String, Object> userInfo = new HashMap<>();
        userInfo.put("error_description", description);
        NetworkError error = new NetworkError(type, userInfo);
        error.response = response;
        return error;
    }

    private static void execute(HttpRequest request, HttpResponse response) throws IOException {
        // The query is added before opening, so both the token check and the connection see the
        // full URL.
        URL url = withQuery(request.url, request.queryParams);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(request.method.verb);
            connection.setInstanceFollowRedirects(request.followRedirects);
            // Headers are applied in insertion order; setHeader has already replaced any earlier
            // value of a repeated name.
            for (Map.Entry<String, String> header : request.requestProperties.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The signed-in user's access token goes with every request that names no other, to the
            // hosts that the token-leak policy allows.
            String token = AppContextHolder.getInstance().context == null ? null : AdobeAuthIdentityManagementService.getSharedInstance().getAccessToken();
            // The check matches the key "Authorization" exactly as spelled, so a request that sets
            // its own value under that key keeps it.
            if (token != null && !request.requestProperties.containsKey("Authorization")
                    && TokenLeakPolicyManager.getInstance().shouldIncludeAccessToken(url)) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            // A body is sent only with POST and PUT and is ignored for GET, HEAD and DELETE;
            // fixed-length mode declares the exact byte count up front.
            if (request.body != null && (request.method == HttpRequestMethod.AdobeNetworkHttpRequestMethodPOST
                    || request.method == HttpRequestMethod.AdobeNetworkHttpRequestMethodPUT)) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(request.body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body);
                }
            }
            response.statusCode = connection.getResponseCode();
            // getURL reflects any redirect that was followed, so response.url can differ from
            // request.url.
            response.url = connection.getURL();
            Map<String, List<String>> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection reports the status line under a null key, which is skipped
                // here; the other names are lowercased so that getHeader finds them in any case.
                if (header.getKey() != null) {
                    headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue());
                }
            }
            response.headers = headers;
            // Bodies of responses with status 400 or more come from the error stream, which can be
            // null; bodyBuffer then stays null.
            InputStream in = response.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream body = in) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = body.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    response.bodyBuffer = ByteBuffer.wrap(bytes.toByteArray());
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static URL withQuery(URL url, Map<String, String> queryParams) throws IOException {
        if (queryParams == null || queryParams.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        String spec = url.toString();
        return new URL(spec + (url.getQuery() == null ? "?" : "&") + query);
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        // A null key or value becomes an empty string, so {k=null} adds "k="; URLEncoder uses form
        // encoding, in which a space becomes "+".
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }
}
