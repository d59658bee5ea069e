/*
 * Pairs the two app-level components with an activity; each build call creates a new
 * ActivityComponent.
 */
package factory

import android.app.Activity
import app.background.ActivityComponent
import app.background.AppComponent
import app.background.DataComponent

/** Builds an activity's component. */
class StoreBuilder(val appComponent: AppComponent, val dataComponent: DataComponent) {
    fun build(activity: Activity) = ActivityComponent(appComponent, dataComponent, activity)
}
