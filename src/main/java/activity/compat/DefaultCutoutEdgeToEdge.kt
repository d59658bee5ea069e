/*
 * Edge-to-edge variant whose window setup lets content draw into display cutouts on the short
 * edges of the screen.
 */
package activity.compat

import android.view.Window
import android.view.WindowManager

open class DefaultCutoutEdgeToEdge() : EdgeToEdgeImpl() {

    public override fun setUpWindow(window: Window) {
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}
