/*
 * Exposes a file on an okio file system as an image source. The file's buffered stream is opened
 * on the first request and reused after that. close marks the source closed and quietly closes
 * both the stream and the extra closeable. Both methods are synchronized on the instance.
 */
package app.imagecache

import app.util.closeQuietly
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer
import java.io.Closeable

class BufferedImageSource(
    private val source: Path,
    private val fileSystem: FileSystem,
    private val path: String,
    private val closeable: Closeable?
) : ImageSource() {
    private var closed = false
    private var bufferedSource: BufferedSource? = null
    /**
     * Nothing assigns this, so getMetadata returns null.
     */
    private val metadata: Metadata? = null

    override fun getMetadata(): Metadata? {
        return metadata
    }

    @Synchronized
    override fun close() {
        closed = true
        bufferedSource?.closeQuietly()
        closeable?.closeQuietly()
    }

    @Synchronized
    override fun getBufferedSource(): BufferedSource {
        // After close, check throws IllegalStateException with the message "closed".
        check(!closed) {  "closed"}
        // Returning the cached stream means repeated calls share one read position in the file.
        bufferedSource?.let { return it }
        val source = fileSystem.source(source).buffer()
        bufferedSource = source
        return source
    }
}
