package app.callback;

import java.util.List;

import app.auth.social.DeviceTokenListener;
import app.auth.social.ProvidersCallback;
import errors.AuthError;

/**
 * Hands the social provider list (or the error) of a providers request to a ProvidersCallback.
 */
public final class ProvidersCallbackAdapter implements DeviceTokenListener<List<String>, AuthError> {
    public final ProvidersCallback callback;

    public ProvidersCallbackAdapter(ProvidersCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(AuthError error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(List<String> providers) {
        callback.onProvidersLoaded(providers);
    }
}
