/*
 * Routes stylus handwriting gestures and gesture previews to HandwritingGestureHandler for the
 * current input session, with fixed fallbacks when no session exists.
 */
package ui.input;

import android.os.CancellationSignal;
import android.view.inputmethod.HandwritingGesture;
import android.view.inputmethod.PreviewableHandwritingGesture;

import java.util.concurrent.Executor;
import java.util.function.IntConsumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ui.text.ViewConfiguration;
import ui.text.handwriting.HandwritingEvent;
import ui.text.legacy.LegacyTextFieldState;
import ui.text.session.InputSession;

public final class HandwritingDispatcher {
    public static final HandwritingDispatcher INSTANCE = new HandwritingDispatcher();

    /**
     * The result is computed synchronously on the calling thread; only its delivery can move to
     * the executor.
     */
    public final void dispatchGesture(
            InputSession session,
            LegacyTextFieldState state,
            HandwritingGesture gesture,
            ViewConfiguration config,
            Executor executor,
            final IntConsumer consumer,
            Function1<? super HandwritingEvent, Unit> listener
    ) {
        // Result code 3 when there is no session
        final int result = session != null
                ? HandwritingGestureHandler.INSTANCE.handleGesture(session, gesture, state, config, listener)
                : 3;

        // A null consumer discards the result, but the gesture has already been handled by then.
        if (consumer != null) {
            // Deliver the result on the executor when one is given
            if (executor != null) {
                // The lambda captures the final result, so the value delivered later is the one
                // computed above.
                executor.execute(() -> consumer.accept(result));
            } else {
                consumer.accept(result);
            }
        }
    }

    /**
     * Returns the handler's boolean result; without a session no handler runs and the answer is
     * false.
     */
    public final boolean dispatchPreview(
            InputSession session,
            LegacyTextFieldState state,
            PreviewableHandwritingGesture gesture,
            CancellationSignal signal
    ) {
        return session != null
                ? HandwritingGestureHandler.INSTANCE.handlePreview(session, gesture, state, signal)
                : false;
    }
}
