/*
 * Feeds download results into the home view model, posting an empty message and resetting the
 * download state on failure, and recording the file on success.
 */
package app.actions

import android.net.Uri
import app.background.MediaType
import app.download.DownloadReceiver
import com.adobe.firefly.home.FFHomeActivity
import com.adobe.firefly.home.HomeEvent
import java.io.File

class MediaPickerListener(val activity: FFHomeActivity) :
    DownloadReceiver.DownloadListener {
    override fun onDownloadFailed() {
        val viewModel = activity.viewModel
        viewModel.homeEvent.value = HomeEvent.Message("")
        viewModel.resetDownloadState()
    }

    override fun onDownloadComplete(file: File) {
        val filename = file.name
        // The type comes from the file name suffix alone: clip.mp4 is VIDEO, while clip.m4a or a
        // name with no extension is AUDIO.
        activity.viewModel.recordSuccess(
            filename,
            Uri.fromFile(file),
            if (filename.endsWith("mp4")) MediaType.VIDEO else MediaType.AUDIO,
        )
    }
}
