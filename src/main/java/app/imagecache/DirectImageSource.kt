/*
 * Serves an already-open buffered source and fixed metadata as an image source. close marks it
 * closed and quietly closes the source, and both methods are synchronized.
 */
package app.imagecache

import app.util.closeQuietly
import okio.BufferedSource
import java.io.File

class DirectImageSource(
    private val source: BufferedSource?,
    private val fileProvider: () -> File,
    private val metadata: ImageSource.Metadata?
) :
    ImageSource() {
    private var closed = false

    override fun getMetadata(): Metadata? {
        return metadata
    }

    @Synchronized
    override fun close() {
        closed = true
        source?.closeQuietly()
    }

    @Synchronized
    override fun getBufferedSource(): BufferedSource {
        check(!closed) { "closed" }
        // With a null source this throws NullPointerException.
        return source!!
    }
}
