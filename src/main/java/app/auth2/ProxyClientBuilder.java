/*
 * Builds a ProxyClient for an API connection, passing the context, looper, settings and both
 * listeners through unchanged.
 */
package app.auth2;

import connection.ConnectedListener;
import connection.FailedListener;

import android.content.Context;
import android.os.Looper;

import api.ApiDescriptor;
import proxy.ProxyClient;

public final class ProxyClientBuilder extends ApiDescriptor.ClientFactory {
    @Override
    public final ApiDescriptor.ServiceClient buildClient(final Context context, final Looper looper, final app.signin.parcel.ConnectionSettings set, final Object o, final ConnectedListener connectedListener, final FailedListener failedListener) {
        // The options argument has to be a ProxyOptions, or the cast throws ClassCastException.
        final ProxyOptions proxyOptions = (ProxyOptions)o;
        return new ProxyClient(context, looper, set, proxyOptions, connectedListener, failedListener);
    }
}
