package app.storage;

/**
 * The auth SDK could not set up its token store (for example its ciphers).
 */
public class AuthException extends Exception {
    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
