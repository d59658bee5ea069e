package textfield;

import android.text.method.KeyListener;
import android.view.View;

import com.adobe.spectrum.spectrumtextfield.SpectrumTextField;

/**
 * Gives the field back the key listener it was created with whenever it gains focus.
 */
public class TextFieldFocusListener implements View.OnFocusChangeListener {
    public final SpectrumTextField field;
    public final KeyListener keyListener;

    public TextFieldFocusListener(SpectrumTextField field, KeyListener keyListener) {
        this.field = field;
        this.keyListener = keyListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && field.getKeyListener() != keyListener) {
            field.setKeyListener(keyListener);
        }
    }
}
