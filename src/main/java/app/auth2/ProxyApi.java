/*
 * Holds the proxy API descriptor, created once from a new key and a ProxyClientBuilder.
 */
package app.auth2;

import api.ApiDescriptor;

public final class ProxyApi {
    public static final ApiDescriptor<ProxyOptions> PROXY_API;

    static {
        ApiDescriptor.Key key = new ApiDescriptor.Key<>();
        ProxyClientBuilder builder = new ProxyClientBuilder();
        PROXY_API = new ApiDescriptor<>("Auth.PROXY_API", builder, key);
    }
}
