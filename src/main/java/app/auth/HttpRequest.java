package app.auth;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for {@link NetworkService#sendRequest}: URL, method, headers, query parameters
 * (appended to the URL's own query) and body.
 */
public final class HttpRequest {
    public URL url;
    public HttpRequestMethod method = HttpRequestMethod.AdobeNetworkHttpRequestMethodGET;
    public final Map<String, String> requestProperties = new LinkedHashMap<>();
    public Map<String, String> queryParams;
    public byte[] body;
    public boolean followRedirects = true;

    /** Sets a header, replacing an earlier value of the same name. */
    public void setHeader(String name, String value) {
        requestProperties.put(name, value);
    }

    public void addHeader(String name, String value) {
        setHeader(name, value);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
