package app.analytics2

/**
 * Every SUSI action shares one subcategory, and only the event name differs.
 */
public class SusiEvent(susiAction: String?) : AnalyticsEvent(susiAction) {

    /**
     * Instantiates a new Susi event.
     *
     * @param susiAction the susi action
     */
    init {
        // Param name is being used for the created event
        data["event.subcategory"] = "SUSI"
    }
}
