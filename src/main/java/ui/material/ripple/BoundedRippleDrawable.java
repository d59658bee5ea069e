/*
 * RippleDrawable with a fixed color and, when bounded, a ColorDrawable mask layer. Unbounded
 * instances report themselves as projected only while their dirty bounds are computed.
 */
package ui.material.ripple;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

import ui.graphics.ColorDefaults;

public final class BoundedRippleDrawable extends RippleDrawable {
    public final boolean bounded;
    public ColorDefaults color;
    public Integer colorOverride;
    public boolean projected;

    public static final class RippleRadiusHelper {
        public static final RippleRadiusHelper INSTANCE = new RippleRadiusHelper();

        public final void applyRadius(RippleDrawable rippleDrawable, int radius) {
            rippleDrawable.setRadius(radius);
        }
    }

    public BoundedRippleDrawable(boolean bounded) {
        super(ColorStateList.valueOf(-16777216), null, bounded ? new ColorDrawable(-1) : null);
        this.bounded = bounded;
    }

    @Override
    public final Rect getDirtyBounds() {
        // The projected flag is true only during the super.getDirtyBounds call on an unbounded
        // drawable and is cleared right after, so isProjected is false at all other times.
        if (!this.bounded) {
            this.projected = true;
        }
        Rect dirtyBounds = super.getDirtyBounds();
        this.projected = false;
        return dirtyBounds;
    }

    @Override
    public final boolean isProjected() {
        return this.projected;
    }
}
