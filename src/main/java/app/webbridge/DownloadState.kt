/*
 * One pending transfer: open stream, file name, MIME type and temp file.
 */
package app.webbridge

import java.io.File
import java.io.OutputStream

data class DownloadState(
    val outputStream: OutputStream,
    val fileName: String,
    val mimeType: String,
    val tempFile: File
)
