/*
 * Builds and updates a MaterialButton's background. The background is a RippleDrawable whose
 * content is an inset two-layer stack (a transparent surface layer with an optional themed stroke,
 * beneath the tinted background layer with the button's stroke) and whose mask is a white shape.
 * updateBackground rebuilds all of this from the fields. getLayerDrawable and getMaskDrawable
 * reach back into that structure, so setShapeModel and updateStroke can edit the existing
 * drawables in place. setVerticalInsets shifts the padding by the inset change and rebuilds the
 * background unless backgroundOverwritten is set.
 */
package ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

import shape.ButtonShapeDrawable;
import shape.ShapeModel;
import shape.ShapeableLayer;
import theme.SnapshotStateFactory;
import views.ViewTagInfo;
import views.ViewTagRegistry;

public final class ButtonBackgroundHelper {
    /**
     * These insets are applied around the background layers by the InsetDrawable built in
     * updateBackground.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    /**
     * Ripple mask, tinted opaque white; the ripple uses it to bound where it draws.
     */
    public ButtonShapeDrawable maskDrawable;
    public boolean checkable;
    /**
     * Null until updateBackground first runs; until then, the layer getters return null and
     * setShapeModel and updateStroke change nothing.
     */
    public RippleDrawable rippleDrawable;
    public int elevation;
    /**
     * Selects a theme-resolved stroke color for the surface layer; when false, that stroke is
     * transparent.
     */
    public boolean drawSurfaceStroke = false;
    /**
     * When true, setVerticalInsets stores the insets and shifts the padding without rebuilding the
     * background.
     */
    public boolean backgroundOverwritten = false;
    public boolean cornerRadiusSet = false;
    public boolean toggleCheckedOnClick = true;
    public final MaterialButton button;
    public ShapeModel shapeModel;

    public ButtonBackgroundHelper(MaterialButton materialButton, ShapeModel shapeModel) {
        this.button = materialButton;
        this.shapeModel = shapeModel;
    }

    /**
     * A ripple built with content and mask holds the mask as layer 1; if a third layer exists,
     * layer 2 is returned instead.
     */
    public final ShapeableLayer getMaskDrawable() {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
            if (this.rippleDrawable.getNumberOfLayers() > 2) {
                return (ShapeableLayer) this.rippleDrawable.getDrawable(2);
            }
            return (ShapeableLayer) this.rippleDrawable.getDrawable(1);
        }
        return null;
    }

    /** Returns the surface layer when {@code surface} is true, otherwise the main background layer. */
    public final ButtonShapeDrawable getLayerDrawable(boolean surface) {
        RippleDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
            // Walks from ripple layer 0 to the InsetDrawable, then to its LayerDrawable, where
            // index 0 is the surface and 1 the background, matching the array order in
            // updateBackground.
            return (ButtonShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surface ? 1 : 0);
        }
        return null;
    }

    public final void setShapeModel(ShapeModel shapeModel) {
        // Stored for later rebuilds and also pushed into the existing background, surface and mask
        // shapes.
        this.shapeModel = shapeModel;
        if (getLayerDrawable(false) != null) {
            getLayerDrawable(false).setShapeAppearanceModel(shapeModel);
        }
        if (getLayerDrawable(true) != null) {
            getLayerDrawable(true).setShapeAppearanceModel(shapeModel);
        }
        if (getMaskDrawable() != null) {
            getMaskDrawable().setShapeAppearanceModel(shapeModel);
        }
    }

    public final void setVerticalInsets(int top, int bottom) {
        WeakHashMap<View, ViewTagInfo> weakHashMap = ViewTagRegistry.registry;
        MaterialButton materialButton = this.button;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        // The old insets are read before the fields change, so the padding can be shifted by the
        // difference.
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        if (!this.backgroundOverwritten) {
            updateBackground();
        }
        // For example, top padding 12 with old inset 6 and new inset 10 becomes 12 + 10 - 6 = 16,
        // so the content keeps its distance from the drawn background.
        materialButton.setPaddingRelative(paddingStart, (paddingTop + top) - oldTop, paddingEnd, (paddingBottom + bottom) - oldBottom);
    }

    /**
     * Each call builds fresh drawables from the current fields and replaces the button background,
     * discarding any in-place edits.
     */
    public final void updateBackground() {
        ButtonShapeDrawable backgroundDrawable = new ButtonShapeDrawable(this.shapeModel);
        MaterialButton materialButton = this.button;
        backgroundDrawable.attachContext(materialButton.getContext());
        backgroundDrawable.setTintList(this.backgroundTint);
        PorterDuff.Mode mode = this.backgroundTintMode;
        if (mode != null) {
            backgroundDrawable.setTintMode(mode);
        }
        float width = (float) this.strokeWidth;
        ColorStateList colorStateList = this.strokeColor;
        ButtonShapeDrawable.DrawableState state = backgroundDrawable.drawableState;
        state.strokeWidth = width;
        backgroundDrawable.invalidateSelf();
        // A color change is detected by reference; onStateChange then re-resolves the new list
        // against the current drawable state.
        if (state.strokeColor != colorStateList) {
            state.strokeColor = colorStateList;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }
        ButtonShapeDrawable surfaceDrawable = new ButtonShapeDrawable(this.shapeModel);
        // The surface layer has a transparent fill and draws only its stroke.
        surfaceDrawable.setTint(0);
        float surfaceWidth = (float) this.strokeWidth;
        int surfaceColor = this.drawSurfaceStroke ? SnapshotStateFactory.resolveColor(materialButton, 2130968896) : 0;
        ButtonShapeDrawable.DrawableState surfaceState = surfaceDrawable.drawableState;
        surfaceState.strokeWidth = surfaceWidth;
        surfaceDrawable.invalidateSelf();
        ColorStateList valueOf = ColorStateList.valueOf(surfaceColor);
        if (surfaceState.strokeColor != valueOf) {
            surfaceState.strokeColor = valueOf;
            surfaceDrawable.onStateChange(surfaceDrawable.getState());
        }
        this.maskDrawable = new ButtonShapeDrawable(this.shapeModel);
        // -1 is opaque white as an int color.
        this.maskDrawable.setTint(-1);
        ColorStateList ripple = this.rippleColor;
        // A null ripple color becomes transparent; the surface sits beneath the background in the
        // layer order.
        RippleDrawable rippleDrawable = new RippleDrawable(ripple == null ? ColorStateList.valueOf(0) : ripple, new InsetDrawable(new LayerDrawable(new Drawable[]{surfaceDrawable, backgroundDrawable}), this.insetLeft, this.insetTop, this.insetRight, this.insetBottom), this.maskDrawable);
        this.rippleDrawable = rippleDrawable;
        materialButton.setInternalBackground(rippleDrawable);
        // Elevation and the button's current drawable state are applied to the background layer
        // after it is installed.
        ButtonShapeDrawable layer = getLayerDrawable(false);
        if (layer != null) {
            layer.setElevation((float) this.elevation);
            layer.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Edits the stroke width and color of the existing layers in place, mirroring the stroke steps
     * of updateBackground. It does nothing before the first rebuild, and the surface is updated
     * only when the background layer exists.
     */
    public final void updateStroke() {
        int surfaceColor;
        ButtonShapeDrawable backgroundDrawable = getLayerDrawable(false);
        ButtonShapeDrawable surfaceDrawable = getLayerDrawable(true);
        if (backgroundDrawable != null) {
            float width = (float) this.strokeWidth;
            ColorStateList colorStateList = this.strokeColor;
            ButtonShapeDrawable.DrawableState state = backgroundDrawable.drawableState;
            state.strokeWidth = width;
            backgroundDrawable.invalidateSelf();
            if (state.strokeColor != colorStateList) {
                state.strokeColor = colorStateList;
                backgroundDrawable.onStateChange(backgroundDrawable.getState());
            }
            if (surfaceDrawable != null) {
                float surfaceWidth = (float) this.strokeWidth;
                boolean drawSurface = this.drawSurfaceStroke;
                MaterialButton materialButton = this.button;
                if (drawSurface) {
                    surfaceColor = SnapshotStateFactory.resolveColor(materialButton, 2130968896);
                } else {
                    surfaceColor = 0;
                }
                ButtonShapeDrawable.DrawableState surfaceState = surfaceDrawable.drawableState;
                surfaceState.strokeWidth = surfaceWidth;
                surfaceDrawable.invalidateSelf();
                ColorStateList valueOf = ColorStateList.valueOf(surfaceColor);
                if (surfaceState.strokeColor != valueOf) {
                    surfaceState.strokeColor = valueOf;
                    surfaceDrawable.onStateChange(surfaceDrawable.getState());
                }
            }
        }
    }
}
