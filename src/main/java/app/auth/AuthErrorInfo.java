package app.auth;

import app.billing.PaymentError;

/**
 * The paywall error that a paywall data notification carries under "Error".
 */
public final class AuthErrorInfo {
    public final PaymentError error;

    public AuthErrorInfo(PaymentError error) {
        this.error = error;
    }
}
