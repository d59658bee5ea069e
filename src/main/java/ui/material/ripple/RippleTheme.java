/*
 * Contract for supplying a ripple's default color as a long and its RippleAlpha set, each through
 * a Composer.
 */
package ui.material.ripple;

import ui.annotation.ApiMarker;
import ui.runtime.Composer;

@ApiMarker
public interface RippleTheme {
    @ApiMarker
    long defaultColor(Composer composer);

    @ApiMarker
    RippleAlpha rippleAlpha(Composer composer);
}
