package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the PPS profile service (pps.adobe.io, pps-stage.adobe.io): GET /api/profile/{userId} with an
 * IMS access token of {@link ImsStandIn} for that user (else 401) answers the user's profile, made on first need
 * from the user name ({"id","first_name","last_name","display_name","isDefaultImage":true}, no images). A test
 * sets a user's first name and picture with PUT /stand-in/pps/profile?user_id=..&first_name=..&image=.. (the
 * picture URL for every image size).
 */
final class PpsStandIn implements HttpHandler {
  /** User id -> the user's profile. */
  private static final Map<String, JsonObject> PROFILES = new HashMap<>();

  @Override public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
    if (path.startsWith("/api/profile/") && method.equals("GET")) profile(ex, path.substring(13));
    else if (path.equals("/stand-in/pps/profile") && method.equals("PUT")) set(ex);
    else StubServer.notFound(ex);
  }

  private static void profile(HttpExchange ex, String userId) throws IOException {
    String user = ImsStandIn.userOf(ImsStandIn.bearer(ex));
    if (user == null || !user.equals(userId)) {
      AisStandIn.error(ex, 401, "invalid_token", "an IMS access token of this user is required");
      return;
    }
    String body;
    synchronized (PROFILES) { body = profileOf(user).toString(); }
    StubServer.send(ex, 200, "application/json; charset=utf-8", body);
  }

  private static void set(HttpExchange ex) throws IOException {
    Map<String, String> q = new HashMap<>();
    ImsStandIn.parse(ex.getRequestURI().getRawQuery(), q);
    String user = q.get("user_id");
    if (user == null || user.isEmpty()) {
      AisStandIn.error(ex, 400, "invalid_request", "user_id is required");
      return;
    }
    synchronized (PROFILES) {
      JsonObject p = profileOf(user);
      if (q.containsKey("first_name")) p.addProperty("first_name", q.get("first_name"));
      if (q.containsKey("image")) {
        JsonObject images = new JsonObject();
        for (String size : new String[] {"50", "100", "115", "138", "230", "276"}) images.addProperty(size, q.get("image"));
        p.add("images", images);
        p.addProperty("isDefaultImage", false);
      }
    }
    StubServer.send(ex, 204, "application/json", "");
  }

  /** The user's profile, made on first need. Call with PROFILES held. */
  private static JsonObject profileOf(String userId) {
    return PROFILES.computeIfAbsent(userId, id -> {
      String name = id.replaceFirst("@AdobeID$", "");
      JsonObject p = new JsonObject();
      p.addProperty("id", id);
      p.addProperty("first_name", name);
      p.addProperty("last_name", "");
      p.addProperty("display_name", name);
      p.addProperty("isDefaultImage", true);
      return p;
    });
  }
}
