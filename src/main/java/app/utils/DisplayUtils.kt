package app.utils

import android.content.Context
import android.widget.Toast

/**
 * Short messages of the app's screens.
 */
object DisplayUtils {
    fun showMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
