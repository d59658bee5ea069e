package app.errors;

import app.auth.HttpResponse;
import app.storage.BaseProfileException;

import java.util.HashMap;

/** A failed network request: what went wrong, the user info and, when there was one, the response. */
public class NetworkError extends BaseProfileException {
    public enum ErrorType {
        AdobeNetworkErrorOffline,
        AdobeNetworkErrorTimeout,
        AdobeNetworkErrorBadRequest
    }

    public ErrorType errorType;

    public NetworkError(ErrorType errorType, HashMap<String, Object> userInfo) {
        super(userInfo);
        this.errorType = errorType;
    }

    public HttpResponse getResponse() {
        return response;
    }

    /** The response's HTTP status, or null without a response. */
    public Integer getStatusCode() {
        return response != null ? response.statusCode : null;
    }

    @Override
    public String getDescription() {
        Object description = userInfo != null ? userInfo.get("error_description") : null;
        if (description != null) {
            return description.toString();
        }
        return errorType != null ? errorType.name() : null;
    }
}
