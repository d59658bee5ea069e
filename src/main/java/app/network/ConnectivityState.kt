package app.network

/**
 * The states a connectivity observer reports, one per network callback event.
 */
enum class ConnectivityState {
    AVAILABLE,
    LOSING,
    LOST,
    UNAVAILABLE,
}
