package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;

/**
 * Stands in for the NGL access profile service (access-profile.example and its stage name): POST
 * /mobiles/access_profile/v3 with an IMS access token of {@link ImsStandIn} and a JSON body with client_id
 * (and app_id, store_name, purchased_product_ids, workflow, cached_profile as the app sends them) answers the
 * user's profile: {"profileData":{"appProfile":{"accessibleItems":[..]}}}, one ACTIVE item for each product
 * the user claimed at {@link AisStandIn}, none for a user who has not. A BANNER_WORKFLOW request of a user
 * without an active product gets the start_purchase workflow of the app store; a request whose
 * purchased_product_ids (the store's purchases) hold products that the user has not claimed gets the
 * restore_purchase workflow for them, or, where another user has made the latest claim of one of them, the
 * change_id workflow for those, with that user's e-mail masked (its first and last letter before the @ kept, the
 * rest as *); a request without a workflow whose cached_profile holds the current
 * profile data gets 304.
 */
final class NglStandIn implements HttpHandler {
  @Override public void handle(HttpExchange ex) throws IOException {
    if (!ex.getRequestURI().getPath().equals("/mobiles/access_profile/v3") || !ex.getRequestMethod().equals("POST")) {
      StubServer.notFound(ex);
      return;
    }
    String user = ImsStandIn.userOf(ImsStandIn.bearer(ex));
    JsonObject body = AisStandIn.jsonBody(ex);
    if (user == null) {
      AisStandIn.error(ex, 401, "invalid_token", "a valid IMS access token is required");
      return;
    }
    if (body == null || AisStandIn.string(body, "client_id") == null) {
      AisStandIn.error(ex, 400, "invalid_request", "a JSON body with client_id is required");
      return;
    }
    JsonArray items = new JsonArray();
    for (String product : AisStandIn.activeProducts(user)) {
      JsonObject source = new JsonObject();
      source.addProperty("id", product);
      source.addProperty("owner_id", user);
      source.addProperty("type", "PURCHASED_ENTITLEMENT");
      JsonObject item = new JsonObject();
      item.addProperty("status", "ACTIVE");
      item.add("source", source);
      item.add("fulfillable_items", new JsonObject());
      items.add(item);
    }
    JsonObject appProfile = new JsonObject();
    appProfile.add("accessibleItems", items);
    JsonObject profileData = new JsonObject();
    profileData.add("appProfile", appProfile);
    JsonObject answer = new JsonObject();
    answer.add("profileData", profileData);

    JsonElement workflow = body.get("workflow");
    JsonElement cached = body.get("cached_profile");
    JsonArray unclaimed = new JsonArray(), claimedByOthers = new JsonArray();
    if (body.get("purchased_product_ids") instanceof JsonArray) {
      for (JsonElement id : body.getAsJsonArray("purchased_product_ids")) {
        if (!AisStandIn.activeProducts(user).contains(id.getAsString())) {
          JsonObject param = new JsonObject();
          param.addProperty("subscription_id", id.getAsString());
          String other = AisStandIn.claimantOf(id.getAsString());
          if (other != null) param.addProperty("masked_email", masked(ImsStandIn.emailOf(other)));
          (other != null ? claimedByOthers : unclaimed).add(param);
        }
      }
    }
    if (claimedByOthers.size() > 0) unclaimed = claimedByOthers;
    if (unclaimed.size() > 0) {
      String detected = claimedByOthers.size() > 0 ? "change_id" : "restore_purchase";
      JsonObject aisParams = new JsonObject();
      aisParams.addProperty("workflow_detected", detected);
      aisParams.add("workflow_params", unclaimed);
      JsonObject restore = new JsonObject();
      restore.addProperty("type", "APP_STORE_WORKFLOW");
      restore.addProperty("version", "2");
      restore.addProperty("id", detected);
      restore.add("aisParams", aisParams);
      answer.add("workflow", restore);
    } else if (workflow instanceof JsonObject) {
      JsonObject asked = workflow.getAsJsonObject();
      if ("BANNER_WORKFLOW".equals(AisStandIn.string(asked, "type")) && items.size() == 0) {
        JsonObject start = new JsonObject();
        start.addProperty("type", "APP_STORE_WORKFLOW");
        start.addProperty("version", "2");
        start.addProperty("id", "start_purchase");
        start.addProperty("instanceId", AisStandIn.string(asked, "instanceId"));
        answer.add("workflow", start);
      }
    } else if (cached instanceof JsonObject && profileData.equals(cached.getAsJsonObject().get("profileData"))) {
      StubServer.send(ex, 304, "application/json", "");
      return;
    }
    StubServer.send(ex, 200, "application/json; charset=utf-8", answer.toString());
  }

  /** The e-mail with its name's letters between the first and the last as *. */
  private static String masked(String email) {
    int at = email.indexOf('@');
    return at < 3 ? email : email.charAt(0) + "*".repeat(at - 2) + email.substring(at - 1);
  }
}
