/*
 * Connects a pending API result to a task. onResult either consumes the finished result, hands it
 * to the callback and completes the task with null, or fails the task with an ApiError built from
 * the status.
 */
package app.signin.parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.concurrent.TimeUnit;

import app.api.ApiError;
import app.api.ApiResult;
import app.api.PendingOperation;
import app.api.ResolvableApiError;

import app.memo.CommonUtils;

import app.tasks.ResponseData;

public final class StatusCallback implements PendingOperation.StatusListener {
    public final PendingOperation result;
    public final ResponseData promise;
    public final CommonUtils callback;

    public StatusCallback(BasePendingResult result, ResponseData promise, CommonUtils callback) {
        this.result = result;
        this.promise = promise;
        this.callback = callback;
    }

    @Override
    public final void onResult(Status status) {
        if (status.p <= 0) {
            PendingOperation operation = this.result;
            TimeUnit unit = TimeUnit.MILLISECONDS;
            BasePendingResult pending = (BasePendingResult) operation;
            // A result may be consumed only once; consuming it a second time fails this check.
            Checks.checkState("Result has already been consumed.", !pending.g);
            try {
                // A zero timeout makes await return at once instead of blocking; an interruption
                // is handled in its own branch.
                if (!pending.b.await(0L, unit)) {
                    pending.c(Status.w);
                }
            } catch (InterruptedException e) {
                pending.c(Status.u);
            }
            Checks.checkState("Result is not ready.", pending.d());
            ApiResult apiResult = pending.f();
            ResponseData promise = this.promise;
            callback.accept(apiResult);
            promise.task.setResult(null);
            return;
        }
        ResponseData promise = this.promise;
        // When status.r is non-null the error is a ResolvableApiError; otherwise it is a plain
        // ApiError.
        ApiError error = status.r != null ? new ResolvableApiError(status) : new ApiError(status);
        promise.task.setError(error);
    }
}
