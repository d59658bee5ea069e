/*
 * Builds a SignInServiceClient for an API connection, passing the context, looper, connection
 * settings and both callbacks through unchanged.
 */
package app.auth2;

import android.content.Context;
import android.os.Looper;

import api.ApiDescriptor;
import api.ClientConnection;
import signin.SignInServiceClient;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleSignInClientBuilder extends ApiDescriptor.ClientFactory {
    @Override
    public final ApiDescriptor.ServiceClient buildClient(final Context context, final Looper looper, final app.signin.parcel.ConnectionSettings set, final Object o, final ClientConnection.ConnectedCallback connectedCallback, final ClientConnection.FailedCallback failedCallback) {
        // The options object is cast to GoogleSignInOptions, so passing any other type throws
        // ClassCastException.
        return new SignInServiceClient(context, looper, set, (GoogleSignInOptions)o, connectedCallback, failedCallback);
    }
}
