/*
 * When a preview's cancellation signal fires, resets both preview ranges of the field's current
 * input session to Unspecified; a null state or session makes it a no-op.
 */
package ui.input;

import android.os.CancellationSignal;

import ui.text.layout.TextRange;
import ui.text.legacy.LegacyTextFieldState;
import ui.text.session.InputSession;

public final class SessionCancelListener implements CancellationSignal.OnCancelListener {

    public final LegacyTextFieldState session;

    public SessionCancelListener(final LegacyTextFieldState session) {
        this.session = session;
    }

    @Override
    public final void onCancel() {

        LegacyTextFieldState state = this.session;
        if (state != null) {

            InputSession inputSession = state.inputSession;
            if (inputSession != null) {
                inputSession.setPreviewRange(TextRange.Unspecified);
            }
            // The session is re-read so the second reset goes to whatever session the field holds
            // after the first.
            inputSession = state.inputSession;
            if (inputSession != null) {
                inputSession.setSecondaryPreviewRange(TextRange.Unspecified);
            }
        }
    }
}
