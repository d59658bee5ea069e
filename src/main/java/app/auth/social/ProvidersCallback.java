/*
 * Receives the result of IdentityManager.fetchProviders: either a provider name list or an
 * AuthError.
 */
package app.auth.social;

import errors.AuthError;

import java.util.List;

public interface ProvidersCallback {
    void onError(AuthError error);

    void onProvidersLoaded(List<String> providers);
}
