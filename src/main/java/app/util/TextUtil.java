package app.util;

/**
 * Text helpers.
 */
public final class TextUtil {
    /** baseUrl and path joined by one "/": ("/a/b", "https://h/") gives "https://h/a/b". */
    public static String concat(String path, String baseUrl) {
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return base + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    private TextUtil() {
    }
}
