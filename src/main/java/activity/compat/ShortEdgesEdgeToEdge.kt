/*
 * Transparent-bars variant that differs only in letting content draw into display cutouts on every
 * edge.
 */
package activity.compat

import android.view.Window
import android.view.WindowManager

class ShortEdgesEdgeToEdge() : TransparentBarsEdgeToEdge() {

    public override fun setUpWindow(window: Window) {
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
    }
}
