/*
 * Builds a string cache key from data, which must be a Uri or the cast throws.
 */
package b3

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri

import f3.l_2

class c_2 : b_2 {

    override fun a(data: Any, options: l_2): String {
        val uri = data as Uri

        // Resource URIs get the night-mode bits as a suffix, for example "-32" in night mode, so
        // light and dark variants get separate keys.
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Append the UI night mode configuration to the cache key.
            uri.toString() + '-' + (options.a.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        } else {
            uri.toString()
        }
    }
}
