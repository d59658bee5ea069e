/*
 * Exception for NGL profile failures carrying a ProfileErrorCode and a message that doubles as its
 * description.
 */
package app.profile;

import app.storage.BaseProfileException;

import java.util.HashMap;

public final class WorkflowException extends BaseProfileException {
    public String message;
    public ProfileErrorCode errorCode;

    public WorkflowException(ProfileErrorCode i2, String str) {
        super(null);
        this.errorCode = i2;
        this.message = str;
    }

    @Override
    public final String getDescription() {
        return this.message;
    }

    /**
     * Leaves errorCode and message null; callers such as the response listener set them
     * afterwards.
     */
    public WorkflowException(HashMap hashMap) {
        super(hashMap);
    }

    // Not supported: construction always fails before the superclass is set up.
    public WorkflowException() {
        super(failConstruction());
    }

    private static HashMap failConstruction() {
        throw new NullPointerException();
    }
}
