/*
 * Compound button that shows a tinted icon and can recolor the fill and border of its state-list
 * background. The constructor reads styled attributes by index (text color, tint, icon, background
 * colors, border color) and applies background and border through the public setters. Both recolor
 * setters walk every child of the background StateListDrawable, reaching into a LayerDrawable's
 * second layer, and store their value so the other setter can reapply it.
 */
package com.adobe.spectrum.spectrumactionbutton;

import accessibility.ActionButtonDelegate;

import androidx.core.view.ViewCompat;

import com.adobe.spectrum.R;


import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import java.util.Objects;

public class SpectrumActionButton extends CompoundButton {

    /**
     * Icon from attribute 3 or setDrawable; setTint does nothing while it is null.
     */
    public Drawable icon;
    public ColorStateList tintColorList;
    /**
     * Stored by setCustomBackgroundColor and reapplied by setCustomBorderColor, so a border change
     * keeps the fill.
     */
    public ColorStateList customBackgroundColorList;
    /**
     * Zero means no border to setCustomBackgroundColor, which then leaves strokes untouched.
     */
    public int customBorderColor;

    public SpectrumActionButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        ViewCompat.setAccessibilityDelegate(this, new ActionButtonDelegate());

        int defStyleAttr = 0;
        int defStyleRes = 0;
        // The indices below are positions in the SpectrumActionButton styleable array; the array
        // is recycled in the finally block even if a setter throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpectrumActionButton, defStyleAttr, defStyleRes);

        // getColorStateList returns null when attribute 2 is absent, so tintColorList then stays
        // null and setTint(false) clears any tint.
        tintColorList = array.getColorStateList(2);

        try{
            if (array.hasValue(0)){
                setTextColor(array.getColorStateList(0));
            }

            if (array.hasValue(2)){
                tintColorList = array.getColorStateList(2);
            }

            if (array.hasValue(3)){
                icon = array.getDrawable(3);
                // tintColorList is already read, so the icon is tinted before it is placed at the
                // left.
                setTint(false);
                setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }

            if (array.hasValue(5)) {
                customBackgroundColorList = array.getColorStateList(5);
                // Takes effect only if the super constructor already gave the view a
                // StateListDrawable background; otherwise only the field keeps the list.
                setCustomBackgroundColor(customBackgroundColorList);
            }
            if (array.hasValue(6)) {
                customBorderColor = array.getColor(6, 0);
                // Runs after the fill so that its loop reapplies the stored fill colors along with
                // the new stroke.
                setCustomBorderColor(customBorderColor);
            }
        } finally {
            array.recycle();
        }

    }


    public ColorStateList getCustomBackgroundColorStateList() { return customBackgroundColorList; }

    public int getCustomBorderColor() { return customBorderColor; }

    public Drawable getDrawable() { return icon; }

    /**
     * Recolors each child in place. For a LayerDrawable child the layer at index 1 must be a
     * GradientDrawable, or the cast throws ClassCastException; a plain GradientDrawable child is
     * colored directly. Each fill is the list's color for that child's state set, or 0
     * (transparent) when no entry matches; e.g. a child declared for state_pressed gets the list's
     * pressed color. Strokes are added only when customBorderColor is nonzero.
     */
    public void setCustomBackgroundColor(ColorStateList colorStateList) {
        // only StateListDrawable backgrounds are recolored
        if ((getBackground() instanceof StateListDrawable) && (getBackground() != null)) {
            customBackgroundColorList = colorStateList;
            StateListDrawable states = (StateListDrawable) getBackground();

            DrawableContainer.DrawableContainerState containerState =
                    (DrawableContainer.DrawableContainerState) states.getConstantState();
            Objects.requireNonNull(containerState);
            Drawable[] drawableItems = containerState.getChildren();
            GradientDrawable layerDrawableChild;
            GradientDrawable colorableDrawable;

            for (int i = 0; i < containerState.getChildCount(); i++) {
                if (drawableItems[i] instanceof LayerDrawable) {
                    // the second layer is the colorable shape
                    layerDrawableChild = (GradientDrawable) ((LayerDrawable)drawableItems[i]).getDrawable(1);
                    if (layerDrawableChild != null) {
                        layerDrawableChild.setColor(colorStateList.getColorForState(stateSetFor(states, i, layerDrawableChild), 0));
                        if (getCustomBorderColor() != 0) {
                            layerDrawableChild.setStroke(
                                    (int) getResources().getDimension(R.dimen.spectrum_button_border_width),
                                    getCustomBorderColor());
                        }
                    }
                } else if (drawableItems[i] instanceof GradientDrawable) {
                    colorableDrawable = (GradientDrawable)drawableItems[i];
                    if (colorableDrawable != null) {
                        colorableDrawable.setColor(colorStateList.getColorForState(stateSetFor(states, i, colorableDrawable), 0));
                        if (getCustomBorderColor() != 0) {
                            colorableDrawable.setStroke(
                                    (int) getResources().getDimension(R.dimen.spectrum_button_border_width),
                                    getCustomBorderColor());
                        }
                    }
                }
            }
            setBackground(states);
        }
    }

    /**
     * On API 29 and later this is the state set the StateListDrawable declares for that child
     * index; earlier versions use the child's own current drawable state instead.
     */
    private static int[] stateSetFor(StateListDrawable states, int index, Drawable child) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? states.getStateSet(index) : child.getState();
    }

    /**
     * Same walk as setCustomBackgroundColor, but the stroke is always set, even for color 0, and
     * any stored fill is looked up with each child's current state rather than its declared state
     * set.
     */
    public void setCustomBorderColor(int color) {
        // only StateListDrawable backgrounds are recolored
        if ((getBackground() instanceof StateListDrawable) && (getBackground() != null)) {
            customBorderColor = color;
            StateListDrawable states = (StateListDrawable) getBackground();

            DrawableContainer.DrawableContainerState containerState =
                    (DrawableContainer.DrawableContainerState) states.getConstantState();
            Objects.requireNonNull(containerState);
            Drawable[] drawableItems = containerState.getChildren();
            GradientDrawable layerDrawableChild;
            GradientDrawable colorableDrawable;

            for (int i = 0; i < containerState.getChildCount(); i++) {
                if (drawableItems[i] instanceof LayerDrawable) {
                    // the second layer is the colorable shape
                    layerDrawableChild = (GradientDrawable) ((LayerDrawable)drawableItems[i]).getDrawable(1);
                    if (layerDrawableChild != null) {
                        if (getCustomBackgroundColorStateList() != null) {
                            layerDrawableChild.setColor(getCustomBackgroundColorStateList()
                                    .getColorForState(layerDrawableChild.getState(), 0));
                        }
                        layerDrawableChild.setStroke((int) getResources().getDimension(R.dimen.spectrum_button_border_width), color);
                    }
                } else if (drawableItems[i] instanceof GradientDrawable) {
                    colorableDrawable = (GradientDrawable)drawableItems[i];
                    if (colorableDrawable != null) {
                        if (getCustomBackgroundColorStateList() != null) {
                            colorableDrawable.setColor(getCustomBackgroundColorStateList()
                                    .getColorForState(colorableDrawable.getState(), 0));
                        }
                        colorableDrawable.setStroke((int) getResources().getDimension(R.dimen.spectrum_button_border_width), color);
                    }
                }
            }
            setBackground(states);
        }
    }

    /**
     * A null drawable is ignored and the previous icon stays. This places the icon at the start
     * edge (the right side in right-to-left layouts), while the constructor places it on the left.
     */
    public void setDrawable(Drawable d) {
        if (d != null) {
            icon = d;
            setTint(false);
            icon.setBounds(0, 0, (int) getContext().getResources().getDimension(R.dimen.spectrum_actionbutton_icon_size),
                    (int) getContext().getResources().getDimension(R.dimen.spectrum_actionbutton_icon_size));
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /**
     * With clear false the icon takes tintColorList, which is itself null when no tint attribute
     * was given.
     */
    public void setTint(boolean clear) {
        if (icon != null) {
            icon.setTintList(clear ? null : tintColorList);
        }
    }
}
