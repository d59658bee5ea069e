package app.analytics2

class AppLaunchEvent(name: String?) : AnalyticsEvent(name) {
    /**
     * Instantiates a new App launch event.
     */
    init {
        // Runs after the AnalyticsEvent init, so project and category are already set.
        data["event.subcategory"] = "App Launch"
    }
}
