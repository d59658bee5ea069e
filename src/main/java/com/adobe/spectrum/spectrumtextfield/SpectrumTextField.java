/*
 * Single-line text field that reads its fonts, text colors and state-background flag from styled
 * attributes, then attaches a TextFieldWatcher and a TextFieldFocusListener to itself.
 * setDefaultFontSize sets the text size in scaled pixels. When the background is a state list, it
 * also moves the top inset of the first layer in each layer-drawable state by an amount that grows
 * with the font size.
 */
package com.adobe.spectrum.spectrumtextfield;

import textfield.TextFieldFocusListener;
import textfield.TextFieldWatcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.adobe.spectrum.R;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.core.content.res.ResourcesCompat;

public class SpectrumTextField extends AppCompatEditText {
    public boolean useStateBackground;
    public CharSequence hintText = null;
    public float defaultFontSize;
    public Typeface typeface;
    public Typeface alternateTypeface;

    private float getDefaultFontSize() {
        return this.defaultFontSize;
    }

    public void setDefaultFontSize(float f) {
        this.defaultFontSize = f;
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size follows the user's font scale.
        setTextSize(2, f);
        if (this.useStateBackground && (getBackground() instanceof StateListDrawable)) {
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) ((StateListDrawable) getBackground()).getConstantState();
            for (int i = 0; i < drawableContainerState.getChildCount(); i++) {
                Drawable drawable = drawableContainerState.getChildren()[i];
                // Children of any other drawable type keep their insets.
                if (drawable instanceof LayerDrawable) {
                    // Offset the first layer by the font height plus the surrounding spacing
                    ((LayerDrawable) drawable).setLayerInset(0, 0, (int) getContext().getResources().getDimension(2131166491) + ((int) getContext().getResources().getDimension(2131166492)) + ((int) TypedValue.applyDimension(2, getDefaultFontSize(), getContext().getResources().getDisplayMetrics())) + ((int) getContext().getResources().getDimension(2131165310)), 0, 0);
                }
            }
        }
    }

    public SpectrumTextField(Context context, AttributeSet attributeSet) {
        // Passing the style attribute lets the theme supply the field's defaults.
        super(context, attributeSet, R.attr.spectrumTextFieldStyle);
        getResources().getDimension(2131166472);
        // Captured here and passed to TextFieldFocusListener, which receives the field's key
        // listener as it stands at construction.
        KeyListener keyListener = getKeyListener();
        setHorizontallyScrolling(true);
        TypedArray obtainStyledAttributes2 = context.obtainStyledAttributes(2132017730, new int[]{android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.background});
        if (obtainStyledAttributes2.getIndexCount() > 0) {
            obtainStyledAttributes2.getColorStateList(0);
            obtainStyledAttributes2.getColorStateList(1);
            obtainStyledAttributes2.recycle();
        }
        TypedArray obtainStyledAttributes3 = context.obtainStyledAttributes(attributeSet, R.styleable.SpectrumTextField, R.attr.spectrumTextFieldStyle, 0);
        try {
            if (obtainStyledAttributes3.hasValue(6)) {
                this.typeface = ResourcesCompat.getFont(context, obtainStyledAttributes3.getResourceId(6, -1));
            }
            // setTypeface runs inside this branch, so it happens only when the alternate font
            // attribute is present; if the primary attribute was absent, the typeface passed is
            // still null.
            if (obtainStyledAttributes3.hasValue(3)) {
                this.alternateTypeface = ResourcesCompat.getFont(context, obtainStyledAttributes3.getResourceId(3, -1));
                setTypeface(this.typeface);
            }
            if (obtainStyledAttributes3.hasValue(9)) {
                // This flag gates the inset work in setDefaultFontSize, so it is read before that
                // method can be called.
                this.useStateBackground = obtainStyledAttributes3.getBoolean(9, false);
            }
            if (obtainStyledAttributes3.hasValue(1)) {
                setHintTextColor(obtainStyledAttributes3.getColorStateList(1));
            }
            if (obtainStyledAttributes3.hasValue(0)) {
                setTextColor(obtainStyledAttributes3.getColorStateList(0));
            }
        } finally {
            obtainStyledAttributes3.recycle();
        }
        // Because the listeners are attached last, none of the styling calls above reach them.
        TextFieldWatcher textFieldWatcher = new TextFieldWatcher(this);
        TextFieldFocusListener textFieldFocusListener = new TextFieldFocusListener(this, keyListener);
        setOnFocusChangeListener(textFieldFocusListener);
        addTextChangedListener(textFieldWatcher);
    }
}
