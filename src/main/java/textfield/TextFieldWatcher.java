package textfield;

import android.text.Editable;
import android.text.TextWatcher;

import com.adobe.spectrum.spectrumtextfield.SpectrumTextField;

/**
 * Shows the hint in the field's alternate typeface while it is empty, and typed text in its typeface.
 */
public class TextFieldWatcher implements TextWatcher {
    public final SpectrumTextField field;

    public TextFieldWatcher(SpectrumTextField field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (field.typeface != null && field.alternateTypeface != null) {
            field.setTypeface(s.length() == 0 ? field.alternateTypeface : field.typeface);
        }
    }
}
