package app.errors;

import app.storage.BaseProfileException;

/** A failed AIS catalog or claim call: its number, a description and the network error behind it. */
public class RestoreError extends BaseProfileException {
    public int code;
    public String description;
    public NetworkError networkError;

    public RestoreError(String description, int code) {
        super(null);
        this.description = description;
        this.code = code;
    }

    public RestoreError(NetworkError networkError, CharSequence description) {
        super(networkError.userInfo);
        this.networkError = networkError;
        this.description = description.toString();
        this.response = networkError.response;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
