/*
 * Supplies the context's cache directory, through safeCacheDir, each time the provider is called.
 */
package app.imagecache

import android.content.Context
import app.util.safeCacheDir
import java.io.File

class CacheDirProvider(
    private val context: Context
) : () -> File {
    override fun invoke(): File {
        return context.safeCacheDir()
    }
}
