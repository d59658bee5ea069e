/*
 * Callback pair for an operation that ends in success or error.
 */
package app.auth.social;

public interface DeviceTokenListener<TS, TE> {
    void onError(TE te);

    void onSuccess(TS ts);
}
