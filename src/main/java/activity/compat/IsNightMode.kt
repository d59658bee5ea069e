/*
 * Function object reporting whether the night bits of the configuration's uiMode equal the
 * night-yes value.
 */
package activity.compat

import android.content.res.Configuration
import android.content.res.Resources

object IsNightMode : (Resources) -> Boolean {
    override fun invoke(resources: Resources): Boolean =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
