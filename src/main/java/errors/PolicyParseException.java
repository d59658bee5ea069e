package errors;

import app.storage.BaseProfileException;

/** A token-leak policy that could not be fetched or read. */
public class PolicyParseException extends BaseProfileException {
    public String message;

    public PolicyParseException(String message) {
        super(null);
        this.message = message;
    }

    @Override
    public String getDescription() {
        return message;
    }
}
