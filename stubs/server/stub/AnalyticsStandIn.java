package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.Map;

/**
 * Stands in for the analytics server that the SDK's reporter sends its events to (analytics.example: the code
 * names no host for it, so the app's AnalyticsReporter uses this reserved name): POST /v1/events with a JSON body
 * {"events": [{name: text or null, ...}, ...]} records each event, in the order received, and answers how many it took;
 * a body that is not such a non-empty list of events gets 400 and nothing is recorded. A test reads every event
 * recorded so far with GET /stand-in/events ({"events": [...]}).
 */
final class AnalyticsStandIn implements HttpHandler {
  private static final JsonArray received = new JsonArray();

  @Override public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
    if (path.equals("/v1/events") && method.equals("POST")) record(ex);
    else if (path.equals("/stand-in/events") && method.equals("GET")) list(ex);
    else StubServer.notFound(ex);
  }

  private static void record(HttpExchange ex) throws IOException {
    JsonObject body = AisStandIn.jsonBody(ex);
    JsonElement events = body == null ? null : body.get("events");
    if (!(events instanceof JsonArray) || events.getAsJsonArray().size() == 0 || !allEvents(events.getAsJsonArray())) {
      AisStandIn.error(ex, 400, "invalid_request", "a JSON body with a non-empty list of events is required");
      return;
    }
    synchronized (received) {
      received.addAll(events.getAsJsonArray());
    }
    JsonObject answer = new JsonObject();
    answer.addProperty("accepted", events.getAsJsonArray().size());
    StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
  }

  /** Each element is an object whose values are text or null. */
  private static boolean allEvents(JsonArray events) {
    for (JsonElement event : events) {
      if (!event.isJsonObject()) return false;
      for (Map.Entry<String, JsonElement> field : event.getAsJsonObject().entrySet()) {
        JsonElement value = field.getValue();
        if (!value.isJsonNull() && !(value.isJsonPrimitive() && value.getAsJsonPrimitive().isString())) return false;
      }
    }
    return true;
  }

  private static void list(HttpExchange ex) throws IOException {
    JsonObject answer = new JsonObject();
    synchronized (received) {
      answer.add("events", received.deepCopy());
    }
    StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
  }
}
