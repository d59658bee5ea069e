package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the servers that the app calls by fixed https host names (IMS sign-in and tokens, jump token,
 * PPS profile, AIS catalog and claim, NGL access profile, ABP profile, token-leak policy, analytics): ONE JDK HTTPS server
 * on port 443 of a loopback address, which the names of stubs/hosts resolve to in the test JVM. Each request goes
 * to the handler registered for its Host name in {@link #HOSTS}; a name without a handler, or a path that its
 * handler does not know, gets a 404 written by {@link #notFound}.
 */
public final class StubServer {
  /**
   * Host name -> the stand-in that answers it. Each stand-in is one HttpHandler class in this folder that
   * routes on the request path and keeps its data in memory; a production name and its stage names share one.
   */
  private static final Map<String, HttpHandler> HOSTS = new HashMap<>();

  static {
    // put(new ExampleStandIn(), "example.adobe.io", "example-stage.adobe.io");
    put(new ImsStandIn(), "ims-na1.adobelogin.com", "ims-na1-stg1.adobelogin.com", "ims-na1-qa1.adobelogin.com",
        "ims-na1-qa2.adobelogin.com");
    put(new NglStandIn(), "access-profile.example", "stage.access-profile.example");
    put(new AisStandIn(), "ais.adobe.io", "ais-stage.adobe.io");
    put(new PolicyStandIn(), "csdkapi-policy.adobe.com", "csdkapi-policy.stage.adobe.com");
    put(new AbpStandIn(), "abp-profile-service.adobe.io", "abp-profile-service-stage.adobe.io");
    put(new PpsStandIn(), "pps.adobe.io", "pps-stage.adobe.io");
    put(new AnalyticsStandIn(), "analytics.example");
  }

  private static void put(HttpHandler standIn, String... hostNames) {
    for (String h : hostNames) HOSTS.put(h, standIn);
  }

  private static HttpsServer server;

  /**
   * Starts the server unless one is already running in this JVM (also one started through another class
   * loader, e.g. Robolectric's sandbox: the marker is the JVM-wide system property stub.running) or outside it
   * (-Dstub.external=true). Returns true if this call started it.
   */
  public static synchronized boolean start() throws Exception {
    if (Boolean.getBoolean("stub.external") || System.getProperty("stub.running") != null) return false;
    String ks = System.getProperty("stub.keystore", "target/stubs/tls/stub.p12");
    char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(ks)) { keyStore.load(in, pw); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(keyStore, pw);
    // Explicit "TLS" from the JDK provider (SunJSSE), so a Conscrypt provider inserted at
    // position 1 (Robolectric) cannot take over the server side.
    SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
    ssl.init(kmf.getKeyManagers(), null, null);
    // JDK 17's TLS classes initialise once per JVM (at the first SSLEngine) and fail for good if
    // Conscrypt (Robolectric's default ConscryptMode.ON) is then the first provider. Initialise
    // them now, with Conscrypt moved out of the way if it is already there.
    Provider first = Security.getProviders()[0];
    boolean conscrypt = "Conscrypt".equals(first.getName());
    if (conscrypt) Security.removeProvider(first.getName());
    try { ssl.createSSLEngine(); } finally { if (conscrypt) Security.insertProviderAt(first, 1); }

    HttpsServer s = bind(Integer.getInteger("stub.port", 443));
    s.setHttpsConfigurator(new HttpsConfigurator(ssl));
    s.createContext("/", StubServer::dispatch);
    s.start();
    server = s;
    String address = s.getAddress().getAddress().getHostAddress();
    pointHostsFileAt(address);
    System.setProperty("stub.running", address + ":" + s.getAddress().getPort());
    return true;
  }

  /** 127.0.0.1, or the next loopback address where the port is free (another stand-in may hold it). */
  private static HttpsServer bind(int port) throws IOException {
    for (int last = 1; ; last++) {
      try {
        return HttpsServer.create(new InetSocketAddress("127.0.0." + last, port), 0);
      } catch (BindException e) {
        if (last == 9) throw e;
      }
    }
  }

  /** Maps the stand-in's names (all but localhost) in the JVM's hosts file to the address it is bound to now. */
  private static void pointHostsFileAt(String address) throws IOException {
    String file = System.getProperty("jdk.net.hosts.file");
    if (file == null) return;
    Path path = Path.of(file);
    String hosts = Files.readString(path)
        .replaceAll("(?m)^127\\.\\d+\\.\\d+\\.\\d+(\\s+)(?!localhost\\b)", address + "$1");
    Files.writeString(path, hosts);
  }

  private static void dispatch(HttpExchange ex) throws IOException {
    try {
      String host = ex.getRequestHeaders().getFirst("Host");
      host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
      HttpHandler standIn = HOSTS.get(host);
      if (standIn == null) notFound(ex);
      else standIn.handle(ex);
    } finally {
      ex.close();
    }
  }

  /** The stand-in's answer to a request that no handler takes. */
  public static void notFound(HttpExchange ex) throws IOException {
    send(ex, 404, "text/plain; charset=utf-8", "stand-in: no endpoint for " + ex.getRequestMethod() + " "
        + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath());
  }

  /** Writes a whole answer. */
  public static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
    byte[] out = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", contentType);
    ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
    if (out.length > 0) ex.getResponseBody().write(out);
  }

  public static synchronized void stop() {
    if (server != null) { server.stop(0); server = null; System.clearProperty("stub.running"); }
  }

  public static void main(String[] args) throws Exception {
    start();
    System.out.println("stand-in listening on " + System.getProperty("stub.running"));
  }
}
