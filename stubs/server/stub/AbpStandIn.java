package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the ABP profile service (abp-profile-service.adobe.io and its stage name): GET /abp_profile/v1
 * with an IMS access token of {@link ImsStandIn} (else 401) answers the user's profile,
 * {"commerce_profile":{"subscriptions":[..]},"personalisation_profile":{}}, with the subscriptions it keeps for
 * that user: none until a test gives one with POST /stand-in/abp/subscription?user_id=..&code=.. (an ACTIVE
 * subscription whose offer has that product arrangement code, with the fulfillable items that the body gives as the
 * profile answers them, {"firefly_credits":{"enabled":true,"feature_sets":{..}}}, or none without a body).
 */
final class AbpStandIn implements HttpHandler {
  /** User id -> the user's subscriptions. */
  private static final Map<String, JsonArray> SUBSCRIPTIONS = new HashMap<>();

  @Override public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
    if (path.equals("/abp_profile/v1") && method.equals("GET")) profile(ex);
    else if (path.equals("/stand-in/abp/subscription") && method.equals("POST")) subscribe(ex);
    else StubServer.notFound(ex);
  }

  private static void profile(HttpExchange ex) throws IOException {
    String user = ImsStandIn.userOf(ImsStandIn.bearer(ex));
    if (user == null) {
      AisStandIn.error(ex, 401, "invalid_token", "a valid IMS access token is required");
      return;
    }
    JsonObject commerce = new JsonObject();
    synchronized (SUBSCRIPTIONS) { commerce.add("subscriptions", SUBSCRIPTIONS.getOrDefault(user, new JsonArray()).deepCopy()); }
    JsonObject answer = new JsonObject();
    answer.add("commerce_profile", commerce);
    answer.add("personalisation_profile", new JsonObject());
    StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
  }

  private static void subscribe(HttpExchange ex) throws IOException {
    Map<String, String> q = new HashMap<>();
    ImsStandIn.parse(ex.getRequestURI().getRawQuery(), q);
    String user = q.get("user_id"), code = q.get("code");
    if (user == null || user.isEmpty() || code == null || code.isEmpty()) {
      AisStandIn.error(ex, 400, "invalid_request", "user_id and code are required");
      return;
    }
    JsonObject arrangement = new JsonObject();
    arrangement.addProperty("code", code);
    JsonObject items = AisStandIn.jsonBody(ex);
    arrangement.add("fulfillable_items", items == null ? new JsonObject() : items);
    JsonObject offer = new JsonObject();
    offer.addProperty("offer_id", "offer-" + code);
    offer.add("product_arrangement", arrangement);
    JsonArray offers = new JsonArray();
    offers.add(offer);
    JsonObject subscription = new JsonObject();
    synchronized (SUBSCRIPTIONS) {
      JsonArray list = SUBSCRIPTIONS.computeIfAbsent(user, u -> new JsonArray());
      subscription.addProperty("id", "sub-" + (list.size() + 1));
      subscription.addProperty("owner_id", user);
      subscription.addProperty("status", "ACTIVE");
      subscription.add("offer_details", offers);
      list.add(subscription);
    }
    StubServer.send(ex, 204, "application/json", "");
  }
}
