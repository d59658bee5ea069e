/*
 * Exception for profile-service failures whose description is the constructor's message; the
 * network-error form also copies that error's response when present and passes the given map to
 * the base class.
 */
package app.profile;

import app.errors.NetworkError;
import app.storage.BaseProfileException;

import java.util.HashMap;

public final class AbpProfileException extends BaseProfileException {
    public final String message;

    public AbpProfileException(NetworkError networkError, String str, HashMap<String, Object> hashMap) {
        super(hashMap);
        if (networkError.getResponse() != null) {
            this.response = networkError.getResponse();
        }
        this.message = str;
        networkError.getResponse();
    }

    public AbpProfileException(String str) {
        super(null);
        this.message = str;
    }

    @Override
    public final String getDescription() {
        return this.message;
    }
}
