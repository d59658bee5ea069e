package store

import android.content.Context
import android.net.ConnectivityManager

/**
 * Holds the system connectivity service of a context; null where the system has none.
 */
class AuthEnvironment(context: Context) {
    val connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
}
