/*
 * Kinds of failure that a PaymentError's code field names, covering the client app, network, Play
 * Store, AIS and NGL services, validation and restore.
 */
package app.billing;

public enum PaymentErrorCode {
    UnknownError,
    ErrorFromClientApp,
    NetworkOffline,
    PlayStorefailure,
    AisFailed,
    ErrorFromAIS,
    ErrorFromNGL,
    PurchaseValidationFailed,
    PurchaseInfoIsNull,
    PurchaseTokenMismatchFromNGLAndAppStore,
    InvalidProductId,
    ItemAlreadyOwned,
    MandatoryPurchaseCancelled,
    UnableToRestorePurchase,
    RestoreNotApplicableToBeCalledByClientApp
}
