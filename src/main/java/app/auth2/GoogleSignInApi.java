/*
 * Holds the sign-in API descriptor, created once in the static initializer from a new key and a
 * GoogleSignInClientBuilder, and registered under the name "Auth.GOOGLE_SIGN_IN_API".
 */
package app.auth2;

import api.ApiDescriptor;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class GoogleSignInApi {
    public static final ApiDescriptor<GoogleSignInOptions> SIGN_IN_API;

    static {
        ApiDescriptor.Key key = new ApiDescriptor.Key<>();
        new AuthClientBuilder();
        GoogleSignInClientBuilder builder = new GoogleSignInClientBuilder();
        // reading the proxy API makes sure it is set up first
        ApiDescriptor<ProxyOptions> proxyApi = ProxyApi.PROXY_API;
        SIGN_IN_API = new ApiDescriptor<>("Auth.GOOGLE_SIGN_IN_API", builder, key);
    }
}
