/*
 * Immutable set of four ripple alpha values, for the dragged, focused, hovered and pressed states,
 * compared by value.
 */
package ui.material.ripple;

import app.store.EncodingFunctions;

import ui.util.StringBuilderUtils;

public final class RippleAlpha {
    public final float draggedAlpha;
    public final float focusedAlpha;
    public final float hoveredAlpha;
    public final float pressedAlpha;

    public RippleAlpha(float draggedAlpha, float focusedAlpha, float hoveredAlpha, float pressedAlpha) {
        this.draggedAlpha = draggedAlpha;
        this.focusedAlpha = focusedAlpha;
        this.hoveredAlpha = hoveredAlpha;
        this.pressedAlpha = pressedAlpha;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RippleAlpha)) {
            return false;
        }
        RippleAlpha rippleAlpha = (RippleAlpha) obj;
        // Fields are compared with ==, so a NaN alpha makes an instance unequal even to an exact
        // copy, while 0.0f and -0.0f count as equal.
        if (this.draggedAlpha == rippleAlpha.draggedAlpha && this.focusedAlpha == rippleAlpha.focusedAlpha && this.hoveredAlpha == rippleAlpha.hoveredAlpha && this.pressedAlpha == rippleAlpha.pressedAlpha) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash folds draggedAlpha, then focusedAlpha, then hoveredAlpha through combineHash
        // with 31, and adds pressedAlpha's hash last, so each field's position affects the result.
        return Float.hashCode(this.pressedAlpha) + StringBuilderUtils.combineHash(this.hoveredAlpha, StringBuilderUtils.combineHash(this.focusedAlpha, Float.hashCode(this.draggedAlpha) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        // The pressed value and the closing parenthesis are handed to appendFloatAndChar instead
        // of being appended here.
        return EncodingFunctions.appendFloatAndChar(new StringBuilder("RippleAlpha(draggedAlpha=").append(this.draggedAlpha).append(", focusedAlpha=").append(this.focusedAlpha)
                .append(", hoveredAlpha=").append(this.hoveredAlpha).append(", pressedAlpha="), this.pressedAlpha, ')');
    }
}
