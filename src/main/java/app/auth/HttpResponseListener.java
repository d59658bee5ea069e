package app.auth;

import app.errors.NetworkError;

/**
 * Receives the outcome of a request sent with {@link NetworkService#sendRequest}: the response
 * (whatever its status), or the error when no response arrived.
 */
public interface HttpResponseListener {
    void onResponse(HttpResponse response);

    void onError(NetworkError error);
}
