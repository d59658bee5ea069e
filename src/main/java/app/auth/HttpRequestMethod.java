/*
 * Each constant carries the verb string that NetworkService passes to setRequestMethod.
 */
package app.auth;

/**
 * The HTTP method of an {@link HttpRequest}.
 */
public enum HttpRequestMethod {
    /**
     * GET is HttpRequest's default method.
     */
    AdobeNetworkHttpRequestMethodGET("GET"),
    AdobeNetworkHttpRequestMethodHEAD("HEAD"),
    AdobeNetworkHttpRequestMethodPOST("POST"),
    AdobeNetworkHttpRequestMethodPUT("PUT"),
    AdobeNetworkHttpRequestMethodDELETE("DELETE");

    public final String verb;

    HttpRequestMethod(String verb) {
        this.verb = verb;
    }
}
