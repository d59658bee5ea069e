/*
 * Image button whose background drawable and image tint come from styled attributes, with a fixed
 * style resource supplying defaults. The stored background is applied only together with the tint,
 * when the tint attribute exists, and setCloseIconColor ignores its argument.
 */
package com.adobe.spectrum.spectrumtoast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.adobe.spectrum.R;

public class SpectrumClearButton extends AppCompatImageButton {
    public Drawable background;

    public void setCloseIconColor(int i) {
    }

    public SpectrumClearButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // With no style attribute, only the layout and the fixed default style resource supply
        // values.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.SpectrumClearButton, 0, 2132017754);
        try {
            if (obtainStyledAttributes.hasValue(0)) {
                this.background = obtainStyledAttributes.getDrawable(0);
            }
            if (obtainStyledAttributes.hasValue(1)) {
                obtainStyledAttributes.getDrawable(1);
            }
            if (obtainStyledAttributes.hasValue(2)) {
                ColorStateList colorStateList = obtainStyledAttributes.getColorStateList(2);
                // If the tint attribute is set but the background attribute is not, the background
                // passed here is null.
                setBackground(this.background);
                setImageTintList(colorStateList);
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
    }
}
