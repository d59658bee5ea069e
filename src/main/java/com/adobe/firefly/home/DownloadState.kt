/*
 * Models a download's lifecycle as four states, each carrying the file name; only Success adds the
 * saved Uri and media type.
 */
package com.adobe.firefly.home

import android.net.Uri
import app.background.MediaType

sealed class DownloadState {
    data class NotStarted(val fileName: String? = null) : DownloadState()
    data class InProgress(val fileName: String) : DownloadState()
    data class Success(val fileName: String, val uri: Uri, val mediaType: MediaType) : DownloadState()
    data class Failure(val fileName: String, val hasFailedDueToMicrophonePermission: Boolean = false) : DownloadState()
}
