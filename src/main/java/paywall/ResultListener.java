package paywall;

/**
 * Callback that receives the paywall fragment that produced a result.
 */
public interface ResultListener {
    void onResult(PaywallFragment fragment);
}
