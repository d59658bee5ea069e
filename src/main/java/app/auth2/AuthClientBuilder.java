/*
 * Builds a CredentialsClient for an API connection, passing the context, looper, connection
 * settings and both callbacks through unchanged.
 */
package app.auth2;

import android.content.Context;
import android.os.Looper;

import api.ApiDescriptor;
import api.ClientConnection;
import credentials.CredentialsClient;

public final class AuthClientBuilder extends ApiDescriptor.ClientFactory {
    @Override
    public final ApiDescriptor.ServiceClient buildClient(final Context context, final Looper looper, final app.signin.parcel.ConnectionSettings set, final Object o, final ClientConnection.ConnectedCallback connectedCallback, final ClientConnection.FailedCallback failedCallback) {
        // The options argument has to be a SignInOptions; any other type throws ClassCastException
        // here.
        final SignInOptions signInOptions = (SignInOptions)o;
        return new CredentialsClient(context, looper, set, signInOptions, connectedCallback, failedCallback);
    }
}
