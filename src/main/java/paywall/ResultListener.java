package paywall;

/**
 * The component's injection of the paywall fragment (HiltFragmentBase calls it once, on attach).
 */
public interface ResultListener {
    void onResult(PaywallFragment fragment);
}
