package app.auth;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * What a server answered: status, the URL answered, headers (names in lower case) and body.
 */
public final class HttpResponse {
    public int statusCode;
    public URL url;
    public Map<String, List<String>> headers;
    public ByteBuffer bodyBuffer;

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /** The first value of a header, by name in any case; null when absent. */
    public String getHeader(String name) {
        if (headers == null || name == null) {
            return null;
        }
        List<String> values = headers.get(name.toLowerCase(java.util.Locale.ROOT));
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The server's request id (header x-request-id), or null. */
    public String getRequestId() {
        return getHeader("x-request-id");
    }

    /** The body as UTF-8 text, or null when there is none. */
    public String getBody() {
        if (bodyBuffer == null) {
            return null;
        }
        ByteBuffer copy = bodyBuffer.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
