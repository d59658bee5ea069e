package app.common

/**
 * The app stores that billing can run on; current is the one the engine was set up with.
 */
enum class AppStores {
    UNKNOWN,
    GOOGLE,
    SAMSUNG;

    companion object {
        @JvmStatic
        var current: AppStores? = null
    }
}
