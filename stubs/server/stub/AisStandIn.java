package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for AIS, the app-store purchase service (ais.adobe.io and its stage name): the product catalog of
 * an app as the signed-in user sees it (GET /ais/v3/products?app_id=..&store_name=..) and the claim of a store
 * purchase for that user (POST /ais/v3/claim). Both need an IMS access token of {@link ImsStandIn}. The catalog
 * of an app is the one a test set with PUT /stand-in/catalog (body {"app_id":..,"offer_groups":[..]}, as the
 * catalog answers), else {@link #DEFAULT_OFFER_GROUPS}. Claims are kept in memory (DELETE /stand-in/claims forgets
 * them); a claimed product is active for its user here and in the NGL profile ({@link NglStandIn}).
 */
final class AisStandIn implements HttpHandler {
  /** The offer groups of an app whose catalog no test has set: the plans that the app sells in the store. */
  static final String DEFAULT_OFFER_GROUPS = "[{\"offer_group_id\":\"premium\",\"offer_group_name\":\"Premium\","
      + "\"group_store_ref\":\"premium\",\"products\":["
      + "{\"product_id\":\"com.adobe.firefly.mobile499.1mo\",\"level\":1,\"product_store_ref\":\"com.adobe.firefly.mobile499.1mo\"},"
      + "{\"product_id\":\"com.adobe.firefly.mobile4999.1yr\",\"level\":2,\"product_store_ref\":\"com.adobe.firefly.mobile4999.1yr\"}]}]";

  /** One claimed store purchase. */
  private static final class Claim {
    final String user, appId, productId;
    final long purchaseTime;
    Claim(String user, String appId, String productId, long purchaseTime) {
      this.user = user; this.appId = appId; this.productId = productId; this.purchaseTime = purchaseTime;
    }
  }

  private static final Object LOCK = new Object();
  /** app_id -> offer groups set by a test. */
  private static final Map<String, JsonArray> CATALOGS = new HashMap<>();
  /** Purchase token -> its claim. */
  private static final Map<String, Claim> CLAIMS = new HashMap<>();

  @Override public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
    if (path.equals("/stand-in/catalog") && method.equals("PUT")) setCatalog(ex);
    else if (path.equals("/stand-in/claims") && method.equals("DELETE")) forgetClaims(ex);
    else if (path.equals("/ais/v3/products") && method.equals("GET")) catalog(ex);
    else if (path.equals("/ais/v3/claim") && method.equals("POST")) claim(ex);
    else StubServer.notFound(ex);
  }

  /** The product ids that user has claimed. */
  static List<String> activeProducts(String user) {
    List<String> products = new ArrayList<>();
    synchronized (LOCK) {
      for (Claim c : CLAIMS.values()) if (c.user.equals(user) && !products.contains(c.productId)) products.add(c.productId);
    }
    return products;
  }

  /** The user who claimed the latest store purchase of productId, or null when nobody has. */
  static String claimantOf(String productId) {
    Claim latest = null;
    synchronized (LOCK) {
      for (Claim c : CLAIMS.values()) {
        if (c.productId.equals(productId) && (latest == null || c.purchaseTime > latest.purchaseTime)) latest = c;
      }
    }
    return latest == null ? null : latest.user;
  }

  private static void forgetClaims(HttpExchange ex) throws IOException {
    synchronized (LOCK) { CLAIMS.clear(); }
    StubServer.send(ex, 204, "application/json", "");
  }

  private static void setCatalog(HttpExchange ex) throws IOException {
    JsonObject body = jsonBody(ex);
    String appId = body == null ? null : string(body, "app_id");
    if (appId == null || !(body.get("offer_groups") instanceof JsonArray)) {
      error(ex, 400, "invalid_request", "app_id and offer_groups are required");
      return;
    }
    synchronized (LOCK) { CATALOGS.put(appId, body.getAsJsonArray("offer_groups")); }
    StubServer.send(ex, 204, "application/json", "");
  }

  /** The app's catalog, each product on sale unless the catalog says otherwise, with the user's state: trial and intro offer used, purchase info. */
  private static void catalog(HttpExchange ex) throws IOException {
    String user = ImsStandIn.userOf(ImsStandIn.bearer(ex));
    Map<String, String> query = query(ex);
    String appId = query.get("app_id");
    if (user == null) {
      error(ex, 401, "invalid_token", "a valid IMS access token is required");
    } else if (appId == null || appId.isEmpty() || query.get("store_name") == null || query.get("store_name").isEmpty()) {
      error(ex, 400, "invalid_request", "app_id and store_name are required");
    } else {
      JsonArray groups = offerGroups(appId);
      synchronized (LOCK) {
        for (JsonElement group : groups) {
          for (JsonElement p : group.getAsJsonObject().getAsJsonArray("products")) {
            JsonObject product = p.getAsJsonObject();
            Claim claim = null;
            for (Claim c : CLAIMS.values()) {
              if (c.user.equals(user) && c.appId.equals(appId) && c.productId.equals(string(product, "product_id"))) claim = c;
            }
            if (!product.has("product_active")) product.addProperty("product_active", true);
            product.addProperty("free_trial_consumed", claim != null);
            product.addProperty("intro_offer_consumed", claim != null);
            if (claim != null) {
              JsonObject info = new JsonObject();
              info.addProperty("subscription_status", "ACTIVE");
              info.addProperty("purchase_date", Instant.ofEpochMilli(claim.purchaseTime).toString());
              product.add("purchase_info", info);
            }
          }
        }
      }
      JsonObject answer = new JsonObject();
      answer.addProperty("app_id", appId);
      answer.add("offer_groups", groups);
      StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }
  }

  /**
   * Claims the store purchase in the body for the signed-in user: the product must be in the app's catalog and
   * the receipt (the store's purchase JSON, as a string) must be for that product and app; a purchase claimed by
   * another user is refused.
   */
  private static void claim(HttpExchange ex) throws IOException {
    String user = ImsStandIn.userOf(ImsStandIn.bearer(ex));
    if (user == null) {
      error(ex, 401, "invalid_token", "a valid IMS access token is required");
      return;
    }
    JsonObject body = jsonBody(ex);
    String appId = body == null ? null : string(body, "app_id");
    String productId = body == null ? null : string(body, "product_id");
    JsonObject receipt = null;
    try {
      receipt = body == null || string(body, "receipt") == null ? null : JsonParser.parseString(string(body, "receipt")).getAsJsonObject();
    } catch (RuntimeException e) {
      // an unparsable receipt is refused below
    }
    String token = receipt == null ? null : string(receipt, "purchaseToken");
    if (appId == null || productId == null || string(body, "store_name") == null || string(body, "signature") == null
        || !(body.get("price_info") instanceof JsonObject) || !body.has("is_restore")
        || !body.get("is_restore").isJsonPrimitive() || !body.getAsJsonPrimitive("is_restore").isBoolean()) {
      error(ex, 400, "invalid_request", "app_id, product_id, store_name, receipt, signature, is_restore and price_info are required");
    } else if (token == null || !productId.equals(string(receipt, "productId"))
        || (receipt.has("packageName") && !appId.equals(string(receipt, "packageName")))) {
      error(ex, 400, "invalid_receipt", "the receipt is not a purchase of this product by this app");
    } else if (!inCatalog(appId, productId)) {
      error(ex, 400, "invalid_product", "product " + productId + " is not in the catalog of " + appId);
    } else {
      synchronized (LOCK) {
        Claim claimed = CLAIMS.get(token);
        if (claimed != null && !claimed.user.equals(user)) {
          error(ex, 409, "receipt_claimed", "the purchase is claimed by another user");
          return;
        }
        long time = receipt.has("purchaseTime") ? receipt.get("purchaseTime").getAsLong() : System.currentTimeMillis();
        CLAIMS.put(token, new Claim(user, appId, productId, time));
      }
      JsonObject answer = new JsonObject();
      answer.addProperty("product_id", productId);
      answer.addProperty("subscription_status", "ACTIVE");
      StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }
  }

  /** A copy of the app's offer groups. */
  private static JsonArray offerGroups(String appId) {
    synchronized (LOCK) {
      JsonArray set = CATALOGS.get(appId);
      return set != null ? set.deepCopy() : JsonParser.parseString(DEFAULT_OFFER_GROUPS).getAsJsonArray();
    }
  }

  private static boolean inCatalog(String appId, String productId) {
    for (JsonElement group : offerGroups(appId)) {
      for (JsonElement p : group.getAsJsonObject().getAsJsonArray("products")) {
        if (productId.equals(string(p.getAsJsonObject(), "product_id"))) return true;
      }
    }
    return false;
  }

  /** The body as a JSON object, or null when it is none. */
  static JsonObject jsonBody(HttpExchange ex) throws IOException {
    try (InputStream in = ex.getRequestBody()) {
      JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      return e.isJsonObject() ? e.getAsJsonObject() : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** A non-empty string member, or null. */
  static String string(JsonObject o, String name) {
    JsonElement e = o.get(name);
    return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && !e.getAsString().isEmpty()
        ? e.getAsString() : null;
  }

  static void error(HttpExchange ex, int status, String error, String description) throws IOException {
    JsonObject o = new JsonObject();
    o.addProperty("error", error);
    o.addProperty("error_description", description);
    StubServer.send(ex, status, "application/json; charset=utf-8", o.toString());
  }

  private static Map<String, String> query(HttpExchange ex) {
    Map<String, String> p = new HashMap<>();
    ImsStandIn.parse(ex.getRequestURI().getRawQuery(), p);
    return p;
  }
}
