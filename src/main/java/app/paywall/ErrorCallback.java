/*
 * Turns a failed billing or profile operation into one PaymentError and passes it on: the error is
 * recorded on the shared BillingSession, posted as an "Error" data notification, and handed to the
 * session's current and pending error callbacks. Exceptions of other types map to no error and
 * skip everything after the cancel check. A final error also sends an existing paywall flow a
 * cancelled response, and drops all four session callbacks after they have been told.
 */
package app.paywall;

import android.os.Handler;
import android.os.Looper;

import app.auth.AuthErrorInfo;
import app.common.Consumer;
import notification.AuthNotificationEvent;
import notification.AuthNotificationType;
import app.billing.PaymentError;
import app.billing.PaymentErrorCode;
import app.errors.ProductDetailsError;
import app.profile.WorkflowException;
import app.errors.RestoreError;
import app.storage.BaseProfileException;
import app.util.ComposeSkipper;

import java.util.HashMap;

public final class ErrorCallback implements Consumer<BaseProfileException> {

    public final BillingSession viewModel;

    public ErrorCallback(final BillingSession viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(final BaseProfileException value) {

        final BaseProfileException exception = value;
        final BillingSession viewModel = this.viewModel;

        // The cancelled response goes out before the error is mapped, so it is sent even for
        // exception types that map to no PaymentError.
        if (viewModel.paywallProcess != null && viewModel.isFinalError(exception)) {
            viewModel.paywallProcess.sendCancelledResponse();
        }

        final PaymentError error;
        if (exception instanceof ProductDetailsError detailsError) {

            // Keeps the original error code alongside a readable message built from its name and
            // description.
            error = new PaymentError("errorCode : "
                    + ComposeSkipper.codeName(detailsError.errorCode) + " description : "
                    + detailsError.description
                    , detailsError.errorCode);

        } else if (exception instanceof RestoreError restoreError) {

            // Restore failures are filed under ErrorFromAIS, carrying the restore's own code both
            // as a separate value and inside the message.
            error = new PaymentError(PaymentErrorCode.ErrorFromAIS, restoreError.code,
                    "errorCode : "
                    + restoreError.code + " description : "
                    + restoreError.description);

        } else if (exception instanceof WorkflowException workflowError) {

            // Only a message is built here; no separate code is passed on.
            error = new PaymentError("errorCode : "
                    + workflowError.errorCode.name() + " description : "
                    + workflowError.message);

        } else if (exception instanceof PaymentError paymentError) {
            error = paymentError;
        } else {
            error = null;
        }

        if (error != null) {

            viewModel.recordError(error);

            if (viewModel.paywallProcess != null) {

                // With a live paywall flow the notification goes through PurchaseFlow; otherwise
                // the same "Error" payload is wrapped in an event and posted on the main looper.
                PurchaseFlow.postDataNotification(new AuthErrorInfo(error), "Error");

            } else {

                final HashMap<String, Object> notificationObject = new HashMap();
                notificationObject.put("Error", new AuthErrorInfo(error));

                final var notification = new AuthNotificationEvent(AuthNotificationType.AdobePayWallDataNotification, notificationObject);

                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new NotifyRunnable(notification));
            }

            final BillingSession home = viewModel;

            final Consumer<BaseProfileException> errorCallback = home.errorCallback;
            if (errorCallback != null) {
                errorCallback.accept(error);
                // A callback is dropped only when shouldReleaseCallback says so for the original
                // exception, not for the mapped error.
                if (BillingSession.shouldReleaseCallback(exception)) {
                    home.errorCallback = null;
                }
            }

            final Consumer<BaseProfileException> pendingErrorCallback = home.pendingErrorCallback;
            if (pendingErrorCallback != null) {
                pendingErrorCallback.accept(error);
                if (BillingSession.shouldReleaseCallback(exception)) {
                    home.pendingErrorCallback = null;
                }
            }

            // A restore under way ends with the error too.
            viewModel.reportRestoreError(error);

            // Clearing comes after every callback has run, so a final error is still delivered
            // once before all callbacks are dropped.
            if (viewModel.isFinalError(exception)) {
                home.successCallback = null;
                home.errorCallback = null;
                home.pendingSuccessCallback = null;
                home.pendingErrorCallback = null;
            }
        }
    }
}
