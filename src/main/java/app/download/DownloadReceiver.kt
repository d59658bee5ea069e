/*
 * Receives a download broadcast, looks the download up in DownloadManager and reports the outcome
 * to the optional listener: the local file on success, a failure callback on failure. Other
 * statuses, a missing id, manager, row or column all end with no callback. While listener is null,
 * results are dropped.
 */
package app.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

class DownloadReceiver : BroadcastReceiver() {

    interface DownloadListener {
        fun onDownloadComplete(file: File)
        fun onDownloadFailed()
    }

    var listener: DownloadListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        // -1 marks an absent extra, so intents without an id stop here.
        val downloadId = intent.getLongExtra("extra_download_id", -1L)
        if (downloadId == -1L) return

        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE)
            as? DownloadManager ?: return

        val query = DownloadManager.Query().setFilterById(downloadId)
        // use closes the cursor afterwards, and a null cursor skips all handling.
        downloadManager.query(query)?.use { cursor ->
            if (!cursor.moveToFirst()) return@use

            // Missing columns are ignored
            try {
                val statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                val status = cursor.getInt(statusIndex)

                when (status) {
                    // File successfully downloaded
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val uriStringIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)
                        val uriString = cursor.getString(uriStringIndex)!!

                        // parse uri and safely extract file
                        val file = File(Uri.parse(uriString).path.orEmpty())
                        listener?.onDownloadComplete(file)
                    }

                    // The system gave up on downloading the file
                    DownloadManager.STATUS_FAILED -> {
                        val reasonIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON)
                        val reason = cursor.getInt(reasonIndex)

                        // Propagate the failure
                        listener?.onDownloadFailed()
                    }
                }
            } catch (e: IllegalArgumentException) {
            }
        }
    }
}
