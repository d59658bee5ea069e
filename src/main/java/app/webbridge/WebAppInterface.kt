package app.webbridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.JavascriptInterface
import app.actions.TempFileUploadHandler
import app.actions.WebViewPayloadSender
import json.JsonHelper
import app.logging.FFLog
import app.tasks.ActionTask
import app.video.VideoActionHandler
import com.adobe.creativesdk.foundation.internal.auth.AuthCallbackRunnable
import com.adobe.firefly.webview.webappinterface.FFWebAppInterfaceParseJsonTypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * `WebAppInterface` is a JavaScript interface that bridges the web view and native Android code.
 *
 * It is used to:
 * 1. **Parse incoming JSON messages** from the web view and pass them to `onSchemaMessage`.
 * 2. **Handle file chunk writing** by decoding base64 encoded file chunks and writing them to a file in the cache directory.
 *
 * @param onSchemaMessage Receives the parsed messages from the web view.
 * @param context Context used to reach the cache directory.
 */
class WebAppInterface(
    onSchemaMessage: VideoActionHandler,
    val context: Context,
    fileWriter: TempFileUploadHandler,
    onUnknownMessage: WebViewPayloadSender
) {

    /**
     * Each handler is stored as a function type, so its class must implement the matching function
     * type.
     */
    val onSchemaMessage: (FFJSInterfaceSchema) -> Any = onSchemaMessage

    val fileWriter: (File, String, String) -> Unit = fileWriter

    val onUnknownMessage: (String) -> Unit = onUnknownMessage

    /**
     * A thread-safe map of the ongoing download streams keyed by file identifiers.
     */
    val pendingStreams = ConcurrentHashMap<String, DownloadState>()

    /**
     * A handler bound to the main thread's looper, used to post tasks to the main (UI) thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Parses a JSON message from the web view. Download messages carrying a file id are handed
     * to the main thread; every other parsed message goes to `onSchemaMessage`.
     *
     * @param message JSON message as a String.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        // JavascriptInterface methods run on a WebView background thread, not the main thread,
        // which is why work is posted to mainHandler.
        val schema: FFJSInterfaceSchema? = try {
            JsonHelper.getInstance().gson.fromJson(message, FFWebAppInterfaceParseJsonTypeToken().type)
        } catch (e: Exception) {
            // Logs the argument's class name, not the message text.
            FFLog.logException("${message.javaClass.simpleName} Error parsing data",e)
            null
        }
        val schemaId = schema?.schemaId
        // Unparseable messages and messages without an id are dropped.
        if (schema == null || schemaId == null) return

        when (schemaId){
            "download" ->{
                // A download with a fileId is posted to the main thread; without one it is routed
                // like any other message.
                schema.schemaData?.fileId?.let {
                    mainHandler.post(ActionTask(6, it, this))
                } ?: onSchemaMessage(schema)
            }
            else ->  { onSchemaMessage(schema) }
        }
    }

    /**
     * Appends a received base64-encoded chunk to the temporary file of its transfer.
     *
     * @param base64Chunk The base64-encoded chunk of the file being transferred.
     * @param fileName The name of the file to which the chunk belongs.
     * @param mime The MIME type of the file being transferred.
     * @param fileId A unique identifier for the web-page file transfer operation.
     */
    @JavascriptInterface
    @Throws(IOException::class)
    fun writeBase64Chunk(base64Chunk: String, fileName: String, mime: String, fileId: String) {
        // Retrieve the existing DownloadState for the fileId, or create a new one if it doesn't exist.
        val downloadState = pendingStreams.getOrPut(fileId) {
            // Create a temporary file in the app's cache directory
            val tempFile = File(context.cacheDir, fileName)
            // Checked before the stream opens, so a name like "../x" throws, no file is created
            // and no entry is stored.
            requireInsideCacheDir(tempFile)
            // Append is off, so a new transfer truncates any leftover file with the same name.
            val outputStream = FileOutputStream(tempFile, false)
            // Create a new DownloadState instance to hold metadata and stream details
            DownloadState(
                outputStream = outputStream,
                fileName = fileName,
                mimeType = mime,
                tempFile = tempFile
            )
        }

        // Decode the Base64-encoded chunk into raw binary data
        val decodedBytes = Base64.decode(base64Chunk, Base64.NO_WRAP)
        // Chunks are appended in call order, so they must arrive in sequence for the file to be
        // correct.
        downloadState.outputStream.write(decodedBytes)
        // Posted once per chunk, after that chunk is written.
        mainHandler.post(AuthCallbackRunnable(2, fileId, this))
    }

    /**
     * Finishes the base64 file transfer for the given file ID: the stream is removed from
     * the pending streams, flushed and closed, and the download is then handed over on the main thread.
     *
     * @param fileId The unique identifier for the file transfer operation.
     */
    @JavascriptInterface
    fun finishBase64Download(fileId: String) {
        // Retrieve the DownloadState from the pending streams; unknown ids are ignored.
        val downloadState = pendingStreams.remove(fileId) ?: return

        // Close the output stream to flush all data to the temporary file
        try {
            // The entry is already removed, so a later chunk with this id starts a new, truncated
            // file instead of writing to this closed stream.
            downloadState.outputStream.apply {
                flush()
                close()
            }
        } catch (e: Exception) {
            // A failed close does not stop the hand-over below
        }
        // Hand the finished download over on the main thread
        mainHandler.post(ActionTask(ActionTask.DOWNLOAD_FINISH, this, downloadState))
    }

    @Throws(IOException::class)
    private fun requireInsideCacheDir(file: File) {
        // Canonical paths resolve "..", symlinks and redundant separators before comparing.
        val basePath = context.cacheDir.canonicalPath
        val filePath = file.canonicalPath
        // The trailing separator rejects sibling paths such as cache2, and the cache directory
        // itself.
        if (!filePath.startsWith(basePath + File.separator)) {
            throw IOException("File name resolves outside the cache directory")
        }
    }


}
