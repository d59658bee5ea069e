package app.billing;

/**
 * The store's answer to a query: its response code and message.
 */
public final class BillingStatus {
    public final String message;
    public final int code;

    public BillingStatus(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
