package unnamed

/**
 * A point in the app that offers a purchase, and the service it sells.
 */
class UpsellPoint {
    enum class ServiceType {
        PREMIUM
    }
}
