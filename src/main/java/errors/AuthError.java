package errors;

import app.storage.BaseProfileException;

import java.util.HashMap;
import java.util.Map;

/**
 * A sign-in error: its code and the details the server or the SDK gave ("error_description",
 * "retry_interval", ...), or just a message.
 */
public class AuthError extends BaseProfileException {
    public AuthErrorCode errorCode;
    public Map<String, ?> details;
    public Throwable underlyingError;
    private String description;

    public AuthError(AuthErrorCode errorCode, Map<String, ?> details) {
        super(details != null ? new HashMap<String, Object>(details) : null);
        this.errorCode = errorCode;
        this.details = details;
    }

    public AuthError(String description) {
        super(null);
        this.description = description;
    }

    @Override
    public String getDescription() {
        if (description != null) {
            return description;
        }
        Object detail = details != null ? details.get("error_description") : null;
        return detail != null ? detail.toString() : null;
    }
}
