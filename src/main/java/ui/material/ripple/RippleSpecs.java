/*
 * Holds one static TweenSpec of Float, built with Easings.standard, that every caller shares.
 */
package ui.material.ripple;

import ui.animation.Easings;
import ui.animation.TweenSpec;

public final class RippleSpecs {
    public static final TweenSpec<Float> floatSpring = new TweenSpec<>(15, Easings.standard, 2);
}
