package paywall;

/** The AIS and app store error kinds that a PaymentError can carry. */
public final class ErrorMapper {
    private ErrorMapper() {
    }

    public enum AISErrorCodes {
        NETWORK_ERROR,
        UNSUPPORTED_OPERATION,
        NOT_AUTHORIZED
    }

    public enum PlayStoreErrorCodes {
        NETWORK_ERROR,
        ITEM_ALERADY_OWNED,
        ITEM_NOT_AVAILABLE
    }
}
