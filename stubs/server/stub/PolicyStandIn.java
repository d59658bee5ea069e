package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

/**
 * Stands in for the token-leak policy service (csdkapi-policy.adobe.com and its stage name): GET
 * /v3/policy.json answers the policy it keeps, with its Last-Modified time, or 304 when the request's
 * If-Modified-Since is not earlier than that time. A test replaces the policy with PUT /stand-in/policy (the
 * policy JSON as the body); each new policy is modified at least a second after the one before. Until then it
 * keeps {@link #DEFAULT_POLICY}, which lets the user's token go to the stand-in's own host names.
 */
final class PolicyStandIn implements HttpHandler {
  static final String DEFAULT_POLICY = "{\"enableFiltering\":true,\"refreshInterval\":86400,\"includeList\":["
      + "\"ims-na1.adobelogin.com\",\"ims-na1-stg1.adobelogin.com\",\"ims-na1-qa1.adobelogin.com\",\"ims-na1-qa2.adobelogin.com\","
      + "\"pps.adobe.io\",\"pps-stage.adobe.io\",\"access-profile.example\",\"stage.access-profile.example\",\"ais.adobe.io\","
      + "\"ais-stage.adobe.io\",\"abp-profile-service.adobe.io\",\"abp-profile-service-stage.adobe.io\"]}";

  private static String policy = DEFAULT_POLICY;
  private static Instant modified = Instant.now().truncatedTo(ChronoUnit.SECONDS);

  @Override public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
    if (path.equals("/v3/policy.json") && method.equals("GET")) get(ex);
    else if (path.equals("/stand-in/policy") && method.equals("PUT")) put(ex);
    else StubServer.notFound(ex);
  }

  private static synchronized void get(HttpExchange ex) throws IOException {
    String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
    Instant sinceTime = null;
    try {
      sinceTime = since == null ? null : ZonedDateTime.parse(since, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant();
    } catch (DateTimeParseException e) {
      // an unreadable date asks for the whole policy
    }
    ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(modified.atZone(ZoneOffset.UTC)));
    if (sinceTime != null && !modified.isAfter(sinceTime)) StubServer.send(ex, 304, "application/json", "");
    else StubServer.send(ex, 200, "application/json; charset=utf-8", policy);
  }

  private static synchronized void put(HttpExchange ex) throws IOException {
    JsonObject body = AisStandIn.jsonBody(ex);
    if (body == null) {
      AisStandIn.error(ex, 400, "invalid_request", "a JSON policy is required");
      return;
    }
    policy = body.toString();
    Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
    modified = now.isAfter(modified) ? now : modified.plusSeconds(1);
    StubServer.send(ex, 204, "application/json", "");
  }
}
