package app.analytics2

class FeedbackEvent(name: String?) : AnalyticsEvent(name) {
    /**
     * Instantiates a new Feedback event.
     */
    init {
        // The base init runs first and sets the category, so only the subcategory is added here.
        data["event.subcategory"] = "Feedback"
    }
}
