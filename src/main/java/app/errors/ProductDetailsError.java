package app.errors;

import app.storage.BaseProfileException;

/** An app store (Play Billing) error: its number and a description. */
public class ProductDetailsError extends BaseProfileException {
    public int errorCode;
    public String description;

    public ProductDetailsError(String description, int errorCode) {
        super(null);
        this.description = description;
        this.errorCode = errorCode;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
