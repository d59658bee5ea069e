/*
 * Builds a centered, padded TextView in code. The text can be set before or after the view exists:
 * the setters only store values, and showMessage applies them once messageView is non-null. An
 * explicit message takes precedence over the resource id, and setting an id clears the message so
 * the id takes effect.
 */
package errorview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows the message of an auth screen's error container: the text given with setMessage, or the
 * string errorMessageResId.
 */
public class AccountDeletionErrorFragment extends Fragment {
    private int errorMessageResId;
    private String message;
    private TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageView = new TextView(inflater.getContext());
        messageView.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels, e.g. 72 px at density 3.0.
        int padding = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        showMessage();
        return messageView;
    }

    public void setMessage(String message) {
        this.message = message;
        showMessage();
    }

    public void setErrorMessage(String message) {
        setMessage(message);
    }

    public int getErrorMessageResId() {
        return errorMessageResId;
    }

    /** Shows the string in place of any message given before. */
    public void setErrorMessageResId(int errorMessageResId) {
        this.errorMessageResId = errorMessageResId;
        setMessage(null);
    }

    private void showMessage() {
        if (messageView != null) {
            if (message != null) {
                messageView.setText(message);
            } else if (errorMessageResId != 0) {
                messageView.setText(errorMessageResId);
            }
        }
    }
}
