package app.auth.social;

import app.auth.error.AuthErrorInfo;

import java.util.List;

public interface ProvidersCallback {
    void onError(AuthErrorInfo error);

    /**
     * Gets an empty list, not an error, for anonymous sessions and for emails that fail the
     * pattern.
     */
    void onProvidersLoaded(List<String> providers);
}
