/*
 * AppCompat button styled from spectrumButtonStyle, with an optional tinted start icon and text
 * colors that swap in an override color for some states. The constructor reads styled attributes
 * by index in a fixed order: the icon tint first so the icon picked next is tinted, then text
 * color, background and two override colors. drawableStateChanged re-resolves a stateful icon tint
 * on every state change. setOverColorText rebuilds the text colors from the list kept by the
 * constructor.
 */
package com.adobe.spectrum.spectrumbutton;

import drawable.IconWrapperDrawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.adobe.spectrum.R;

import androidx.appcompat.widget.AppCompatButton;

public class SpectrumButton extends AppCompatButton {

    /**
     * Null leaves the icon untinted and makes drawableStateChanged skip the icon.
     */
    public ColorStateList tintColorList = null;

    public Drawable icon;
    /**
     * Only stored and returned here; the text colors are changed by setOverColorText itself.
     */
    public int overColor;
    /**
     * Set only when attribute 8 is present; while null, setOverColorText just records the color.
     */
    public ColorStateList textColorList;

    public SpectrumButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.spectrumButtonStyle);

        int defStyleAttr = R.attr.spectrumButtonStyle;
        int defStyleRes = 0;
        // The same default style attribute as the super call, so theme values fill attributes the
        // layout omits.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpectrumButton, defStyleAttr, defStyleRes);

        try {

            if (array.hasValue(3)) {
                tintColorList = array.getColorStateList(3);
            }


            if (array.hasValue(5)){
                setDrawable(array.getDrawable(5));
                icon.setTintList(tintColorList);
            }

            if (array.hasValue(1)){
                setTextColor(array.getColorStateList(1));
            }

            if (array.hasValue(2)){
                setBackground(array.getDrawable(2));
            }

            // pressed, hovered and focused text use the given color
            if (array.hasValue(8)) {
                int color = array.getColor(8, getCurrentTextColor());
                // Attribute 1, or else the current text colors, supplies the enabled and disabled
                // colors and is kept for setOverColorText.
                textColorList = array.hasValue(1) ? array.getColorStateList(1) : getTextColors();

                // Entries are matched in order and the first whose states all hold wins. An
                // enabled, focused button skips pressed, hovered and disabled and takes the given
                // color, while a focused but disabled one stops at the disabled entry.
                setTextColor(new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_hovered},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_enabled}
                }, new int[]{
                        color,
                        color,
                        textColorList.getColorForState(new int[]{-android.R.attr.state_enabled}, 0),
                        color,
                        textColorList.getColorForState(new int[]{android.R.attr.state_enabled}, 0)
                }));
            }

            // only the focused text uses the given color
            if (array.hasValue(9)) {
                int color = array.getColor(9, getCurrentTextColor());
                // This local shadows the field, so attribute 9 never updates what setOverColorText
                // uses. When attribute 8 was also applied and attribute 1 is absent, getTextColors
                // already returns the list built above, so pressed and hovered keep the attribute
                // 8 color.
                ColorStateList textColorList = array.hasValue(1) ? array.getColorStateList(1) : getTextColors();

                setTextColor(new ColorStateList(new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_hovered},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_enabled}
                }, new int[]{
                        textColorList.getColorForState(new int[]{android.R.attr.state_pressed}, 0),
                        textColorList.getColorForState(new int[]{android.R.attr.state_hovered}, 0),
                        textColorList.getColorForState(new int[]{-android.R.attr.state_enabled}, 0),
                        color,
                        textColorList.getColorForState(new int[]{android.R.attr.state_enabled}, 0)
                }));
            }
        } finally {
            array.recycle();
        }
    }

    /**
     * Apply the tint to the icon drawable
     */
    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        if (tintColorList != null && tintColorList.isStateful()) {
            if (icon != null) {
                final int[] drawableState = getDrawableState();
                // With no matching state the tint falls back to transparent.
                final int color = tintColorList.getColorForState(drawableState, Color.TRANSPARENT);
                icon.setTint(color);
            }
        }
    }

    public Drawable getDrawable() { return icon; }

    public int getOverColorText() { return overColor; }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            // Requesting focus on space lets the focused colors show when the button is activated
            // from the keyboard.
            requestFocus();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null drawable removes all compound drawables and resets the start padding for a label-only
     * button.
     */
    public void setDrawable (Drawable d) {
        if (d != null) {
            icon = d;
            final ColorStateList baseTint = tintColorList;
            icon.setTintList(baseTint);

            // always display the icon to the start
            setPaddingRelative((int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_drawable_only_padding_start),
                    (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_padding_top),
                    getPaddingEnd(),
                    (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_padding_bottom));
            icon.setBounds(0, 0, (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_size),
                    (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_size));
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);

            // The icon is wrapped in an IconWrapperDrawable with the top padding and the same tint
            // list, and the wrapper replaces the icon placed just above.
            Drawable mutableDrawable = new IconWrapperDrawable(icon, (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_padding_top), baseTint);
            icon.setBounds(0, 0, (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_size),
                    (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_size));
            mutableDrawable.setBounds(0, 0, (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_size),
                    (int)getContext().getResources().getDimension(R.dimen.spectrum_button_icon_size));
            // setCompoundDrawablesRelative keeps the bounds set just above, unlike the
            // intrinsic-bounds variant.
            setCompoundDrawablesRelative(mutableDrawable, null, null, null);

        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            setPaddingRelative((int)getContext().getResources().getDimension(R.dimen.spectrum_button_label_only_padding),
                    getPaddingTop(),
                    getPaddingEnd(),
                    getPaddingBottom());
        }
    }

    /**
     * Uses the same five-entry order as the constructor; disabled and enabled colors come from
     * textColorList, the rest from the new color.
     */
    public void setOverColorText(int color) {
        overColor = color;

        if (textColorList != null) {
            setTextColor(new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_hovered},
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_focused},
                    new int[]{android.R.attr.state_enabled}
            }, new int[]{
                    color,
                    color,
                    textColorList.getColorForState(new int[]{-android.R.attr.state_enabled}, 0),
                    color,
                    textColorList.getColorForState(new int[]{android.R.attr.state_enabled}, 0)
            }));
        }
    }
}
