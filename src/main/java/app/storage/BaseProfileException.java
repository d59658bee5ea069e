package app.storage;

import app.auth.HttpResponse;

import java.util.HashMap;

/**
 * Base of the app's service errors: the user info the error was made with, the server response
 * when there was one, and a description that each kind of error gives.
 */
public abstract class BaseProfileException extends Exception {
    public HashMap<String, Object> userInfo;
    public HttpResponse response;

    public BaseProfileException(HashMap<String, Object> userInfo) {
        this.userInfo = userInfo;
    }

    public abstract String getDescription();
}
