/*
 * Writes media or zip data into shared storage through MediaStore and reports each outcome to a
 * SaveCallback on the calling thread. Each save method validates its input and settles on a
 * MediaType, which picks a MediaStore collection and a standard folder. It then inserts a row with
 * display name, MIME type and relative path, and writes into the returned content Uri. Byte arrays
 * go through saveZipToDownloads or saveBytesToDownloads, and an existing file goes through
 * saveFile.
 */
package app.download2

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import app.background.MediaType
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale

class MediaFileSaver {
    val folderName = "StudioOutput"

    /**
     * Receives a save's outcome synchronously; saveFile with an unrecognised extension invokes
     * neither method.
     */
    interface SaveCallback {
        fun onFailure()

        fun onSaved(fileName: String, uri: Uri, mediaType: MediaType)
    }

        /**
         * Matches only lowercase literals, so "PNG" yields null unless it is lowercased first, as
         * saveFile does; an empty extension also yields null.
         */
        fun mediaTypeForExtension(ext: String): MediaType? {
            return when (ext) {
                "jpg", "jpeg", "png", "gif", "webp" -> MediaType.IMAGE
                "mp4", "mov", "avi", "mkv" -> MediaType.VIDEO
                "mp3", "aac", "wav", "ogg" -> MediaType.AUDIO
                "zip" -> MediaType.ZIP
                else -> null
            }
        }

        /**
         * Asks MimeTypeMap about the lowercased text after the last dot. Only with no dot or an
         * unknown extension does the MediaType fallback apply, so "take" as VIDEO gives video/mp4.
         */
        fun getMimeType(fileName: String, type: MediaType): String {
            val ext = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
            if (ext.isNotEmpty()) {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)?.let { return it }
            }
            // With no else branch the compiler demands a case for every MediaType; the same holds
            // for each when over mediaType below.
            return when (type) {
                MediaType.IMAGE -> "image/jpeg"
                MediaType.VIDEO -> "video/mp4"
                MediaType.AUDIO -> "audio/wav"
                MediaType.ZIP -> "application/zip"
            }
        }

        /**
         * Always targets the Downloads collection of the primary external volume with a fixed zip
         * MIME type, whatever fileName's extension; MediaStore.Downloads and relative_path exist
         * only from Android 10 (API 29).
         */
        fun saveZipToDownloads(
            context: Context,
            bytes: ByteArray,
            fileName: String,
            callbacks: SaveCallback
        ) {
            if (fileName.isEmpty() || bytes.isEmpty()) {
                callbacks.onFailure()
                return
            }
            val values = ContentValues().apply {
                put("_display_name", fileName)
                put("mime_type", "application/zip")
                put("relative_path", Environment.DIRECTORY_DOWNLOADS)
            }
            val uri = context.contentResolver.insert(android.provider.MediaStore.Downloads.getContentUri("external_primary"), values)
            if (uri != null) {
                try {
                    val out = context.contentResolver.openOutputStream(uri)
                    // use closes the stream even if write throws; IOException reaches the catch,
                    // while other exception types propagate to the caller.
                    out?.use { it.write(bytes) }
                    callbacks.onSaved(fileName, uri, MediaType.ZIP)
                } catch (_: IOException) {
                    callbacks.onFailure()
                }
            } else callbacks.onFailure()
        }

        fun saveBytesToDownloads(
            context: Context,
            fileName: String,
            bytes: ByteArray,
            callbacks: SaveCallback,
            mediaType: MediaType
        ) {
            if (fileName.isEmpty() || bytes.isEmpty()) {
                callbacks.onFailure()
                return
            }
            val baseDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // The File only builds a name and is never written. The millisecond prefix turns
            // "a.png" at 1234 ms into "1234_a.png", so same-named saves at different times stay
            // distinct, and the extension survives for the MIME lookup.
            val tmpFile = File(baseDir, "${System.currentTimeMillis()}_$fileName")
            val displayName = tmpFile.name
            val relativePath = when (mediaType) {
                MediaType.IMAGE -> Environment.DIRECTORY_PICTURES
                MediaType.VIDEO -> Environment.DIRECTORY_MOVIES
                MediaType.AUDIO -> Environment.DIRECTORY_MUSIC
                MediaType.ZIP -> Environment.DIRECTORY_DOWNLOADS
            }
            val values = ContentValues().apply {
                put("_display_name", displayName)
                put("mime_type", getMimeType(displayName, mediaType))
                put("relative_path", relativePath)
            }
            val collection = when (mediaType) {
                MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                MediaType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                MediaType.ZIP -> android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI
            }
            val uri = context.contentResolver.insert(collection, values)
            if (uri != null) {
                try {
                    val out = context.contentResolver.openOutputStream(uri)
                    out?.use { it.write(bytes) }
                    callbacks.onSaved(displayName, uri, mediaType)
                } catch (_: IOException) {
                    callbacks.onFailure()
                }
            } else callbacks.onFailure()
        }

        /**
         * Copies an existing readable file under its own name into the collection for its
         * extension's type, streaming rather than holding the content in memory; any exception,
         * including from insert, becomes onFailure.
         */
        fun saveFile(context: Context, file: File, callbacks: SaveCallback) {
            try {
                if (!file.exists() || !file.canRead()) {
                    callbacks.onFailure()
                    return
                }
                val displayName = file.name
                // file.extension is the text after the last dot, so "clip.MKV" becomes "mkv" and
                // maps to VIDEO, while "notes" returns at the next line.
                val ext = file.extension.lowercase(Locale.ROOT)
                // Unsupported extensions are skipped without notifying the callback
                val mediaType = mediaTypeForExtension(ext) ?: return
                val relativePath = when (mediaType) {
                    MediaType.IMAGE -> Environment.DIRECTORY_PICTURES
                    MediaType.VIDEO -> Environment.DIRECTORY_MOVIES
                    MediaType.AUDIO -> Environment.DIRECTORY_MUSIC
                    MediaType.ZIP -> Environment.DIRECTORY_DOWNLOADS
                }
                val values = ContentValues().apply {
                    put("_display_name", displayName)
                    put("mime_type", getMimeType(displayName, mediaType))
                    put("relative_path", relativePath)
                }
                val collection = when (mediaType) {
                    MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    MediaType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    MediaType.ZIP -> MediaStore.Downloads.EXTERNAL_CONTENT_URI
                }
                val uri = context.contentResolver.insert(collection, values)
                if (uri == null) {
                    callbacks.onFailure()
                    return
                }
                // use closes the output before the input; a failure while copying lands in the
                // outer catch after the row is already inserted.
                FileInputStream(file).use { input ->
                    context.contentResolver.openOutputStream(uri)?.use { out ->
                        input.copyTo(out)
                    }
                }
                callbacks.onSaved(displayName, uri, mediaType)
            } catch (_: Exception) {
                callbacks.onFailure()
            }
        }
}
