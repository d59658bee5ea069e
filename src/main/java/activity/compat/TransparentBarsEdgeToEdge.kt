/*
 * Edge-to-edge variant that inherits the short-edges cutout setup but makes both system bars fully
 * transparent, ignoring the style colors. It sets bar appearance from the darkness flags through
 * an insets controller chosen by API level.
 */
package activity.compat

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import insets.InsetsController
import insets.ViewInsetsHelper
import insets.WindowFits

open class TransparentBarsEdgeToEdge() : DefaultCutoutEdgeToEdge() {

    public override fun applyStyles(
        statusBarStyle: AppConfig,
        navigationBarStyle: AppConfig,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean
    ) {
        WindowFits.setDecorFits(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // Contrast enforcement is off for the status bar but on for the navigation bar, so the
        // system may still draw a scrim behind the navigation bar despite its transparent color.
        window.isStatusBarContrastEnforced = false
        window.isNavigationBarContrastEnforced = true
        val insetsController = ViewInsetsHelper(view)
        val statusController: InsetsController.Impl =
            if (Build.VERSION.SDK_INT >= 35) InsetsController.Api35Impl(window, insetsController)
            else if (Build.VERSION.SDK_INT >= 30) InsetsController.Api30Impl(window, insetsController)
            else InsetsController.LegacyImpl(window, insetsController)

        statusController.setLightStatusBars(!statusBarIsDark)
        statusController.setLightNavigationBars(!navigationBarIsDark)
    }
}
