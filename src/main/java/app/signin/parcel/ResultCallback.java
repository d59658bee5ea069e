/*
 * Queued callback that turns a status code and optional extras into an error report or leaves
 * success to the subclass. A non-zero code sets the client's connection state to 1 and reports
 * that code with any "pendingIntent" found in the extras. Code zero defers to canRetry, and if
 * that returns false the client state is set to 1 and status 8 is reported.
 */
package app.signin.parcel;

import android.app.PendingIntent;
import android.os.Bundle;

import app.connection.ConnectionStatus;

public abstract class ResultCallback extends QueuedCallback {
    public final Bundle extras;
    public final Subscriber client;
    public final int statusCode;

    public ResultCallback(Subscriber subscriber, int statusCode, Bundle extras) {
        super(subscriber);
        this.client = subscriber;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    /**
     * Returning true on a zero status ends delivery with no error and no state change.
     */
    public abstract boolean canRetry();

    @Override
    public final void deliver() {
        PendingIntent pendingIntent = null;
        if (this.statusCode != 0) {
            this.client.setConnectionState(1, null);
            Bundle bundle = this.extras;
            if (bundle != null) {
                pendingIntent = (PendingIntent) bundle.getParcelable("pendingIntent");
            }
            onError(new ConnectionStatus(this.statusCode, pendingIntent));
            return;
        }
        if (canRetry()) {
            return;
        }
        this.client.setConnectionState(1, null);
        onError(new ConnectionStatus(8, null));
    }

    public abstract void onError(ConnectionStatus status);
}
