/*
 * Base edge-to-edge strategy: setUpWindow does nothing here. applyStyles lays the window out
 * behind the system bars, picks each bar's dark or light color from its style, then sets the bar
 * appearance through an insets controller chosen by API level. Subclasses override either step.
 */
package activity.compat

import android.os.Build
import android.view.View
import android.view.Window
import insets.InsetsController
import insets.ViewInsetsHelper
import insets.WindowFits

open class EdgeToEdgeImpl() {

    public open fun setUpWindow(window: Window) {
    }

    public open fun applyStyles(
        statusBarStyle: AppConfig,
        navigationBarStyle: AppConfig,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean
    ) {
        WindowFits.setDecorFits(window, false)
        window.statusBarColor =
            if (statusBarIsDark) statusBarStyle.darkColor else statusBarStyle.lightColor
        window.navigationBarColor =
            if (navigationBarIsDark) navigationBarStyle.darkColor else navigationBarStyle.lightColor
        val insetsController = ViewInsetsHelper(view)
        // SDK 35 and up gets Api35Impl, 30 to 34 gets Api30Impl, and anything older gets
        // LegacyImpl; for example, SDK 33 uses Api30Impl.
        val statusController: InsetsController.Impl =
            if (Build.VERSION.SDK_INT >= 35) InsetsController.Api35Impl(window, insetsController)
            else if (Build.VERSION.SDK_INT >= 30) InsetsController.Api30Impl(window, insetsController)
            else InsetsController.LegacyImpl(window, insetsController)
        statusController.setLightStatusBars(!statusBarIsDark)
        statusController.setLightNavigationBars(!navigationBarIsDark)
    }
}
