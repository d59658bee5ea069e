package app.video

import app.core.SharedUtils

/**
 * The analytics switch of VideoActionHandler.AboutToggle, which needs SharedUtils' analytics (not in
 * the build yet); it returns to AboutToggle with it.
 */
internal fun aboutToggleAnalytics(enabled: Any) {
    if (enabled as Boolean) {
        SharedUtils.getInstance().startAnalytics()
    } else {
        SharedUtils.getInstance().stopAnalytics()
    }
}
