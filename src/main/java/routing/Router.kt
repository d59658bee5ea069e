package routing

import app.background.AppComponent
import app.background.DataComponent

/** Builds the component that an activity keeps for its life. */
class Router(val appComponent: AppComponent) {
    fun build() = DataComponent(appComponent)
}
