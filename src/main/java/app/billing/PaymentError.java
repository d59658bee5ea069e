package app.billing;

import app.storage.BaseProfileException;

import paywall.ErrorMapper;

/**
 * An error of the paywall's payment flow: its code, the number of the error it came from (AIS,
 * app store or restore) where there was one, and a message.
 */
public class PaymentError extends BaseProfileException {
    public PaymentErrorCode code;
    public int errorCode;
    public String message;
    public BaseProfileException underlyingError;
    public ErrorMapper.AISErrorCodes aisError;
    public ErrorMapper.PlayStoreErrorCodes playStoreError;

    public PaymentError(PaymentErrorCode code, String message) {
        super(null);
        this.code = code;
        this.message = message;
    }

    public PaymentError(PaymentErrorCode code, int errorCode, String message) {
        this(code, message);
        this.errorCode = errorCode;
    }

    /**
     * An app store error with the store's response code: a Play Store failure (network, owned and
     * unavailable items told apart), or no code for the user's own cancel.
     */
    public PaymentError(String message, int errorCode) {
        this(errorCode == 1 ? null : PaymentErrorCode.PlayStorefailure, message);
        this.errorCode = errorCode;
        this.playStoreError = errorCode == 12 ? ErrorMapper.PlayStoreErrorCodes.NETWORK_ERROR
                : errorCode == 7 ? ErrorMapper.PlayStoreErrorCodes.ITEM_ALERADY_OWNED
                : errorCode == 4 ? ErrorMapper.PlayStoreErrorCodes.ITEM_NOT_AVAILABLE : null;
    }

    public PaymentError(String message, BaseProfileException underlyingError) {
        this((PaymentErrorCode) null, message);
        this.underlyingError = underlyingError;
        if (underlyingError != null) {
            this.response = underlyingError.response;
        }
    }

    public PaymentError(String message) {
        this((PaymentErrorCode) null, message);
    }

    @Override
    public String getDescription() {
        return message;
    }
}
