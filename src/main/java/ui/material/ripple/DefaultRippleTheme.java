/*
 * Default RippleTheme: its color is ColorDefaults.contentColor, and its alpha set depends on that
 * color's luminance. Above 0.5 it uses lightThemeAlpha, otherwise darkThemeAlpha.
 */
package ui.material.ripple;

import ui.annotation.ApiMarker;
import ui.graphics.ColorDefaults;
import ui.runtime.Composer;
import ui.util.ColorUtils;

public final class DefaultRippleTheme implements RippleTheme {
    public static final DefaultRippleTheme DEFAULT = new DefaultRippleTheme();

    @Override
    @ApiMarker
    public final long defaultColor(Composer composer) {
        composer.H(2042140174);
        long color = ColorDefaults.contentColor;
        // The luminance is computed but does not change the returned color.
        ColorUtils.luminance(color);
        composer.u();
        return color;
    }

    @Override
    @ApiMarker
    public final RippleAlpha rippleAlpha(Composer composer) {
        composer.H(-1629816343);
        RippleAlpha rippleAlpha = ColorUtils.luminance(ColorDefaults.contentColor) > 0.5d ? FFPaywallContext.lightThemeAlpha : FFPaywallContext.darkThemeAlpha;
        composer.u();
        return rippleAlpha;
    }
}
