package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire run listener (pom.xml, surefire properties/listener) for the test JVM: starts the stand-in server
 * ({@link StubServer}) once, before the first test class, in the plain class loader and before Robolectric puts
 * Conscrypt first among the security providers. No test class needs a rule or annotation then.
 */
public class StubListener extends RunListener {
  @Override public void testRunStarted(Description d) throws Exception {
    StubServer.start();
    System.out.println("[StubListener] stand-in " + System.getProperty("stub.running", "external"));
  }
}
