package app.analytics2

/**
 * The type Paywall event.
 */
public class PaywallEvent(eventName: String?) : AnalyticsEvent(eventName) {

    /**
     * Instantiates a new Paywall event.
     */
    init {
        // Lowercase, unlike the other subcategories, so match this exact case.
        data["event.subcategory"] = "paywall"
    }
}
