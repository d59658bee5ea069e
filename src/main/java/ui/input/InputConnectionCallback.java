/*
 * Declares hooks to report whether input is active, push selection, extracted-text and
 * cursor-anchor updates, hide the keyboard and restart input.
 */
package ui.input;

import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.ExtractedText;

public interface InputConnectionCallback {

    boolean isActive();

    void updateSelection(int compositionStart, int compositionEnd, int failedAtIndex, int newCursorPos);

    void updateExtracted(int token, ExtractedText request);

    void hideKeyboard();

    void updateCursorAnchor(CursorAnchorInfo info);

    void restartInput();
}
