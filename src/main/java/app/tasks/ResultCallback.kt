/*
 * Handles the home activity's camera-permission result. When permission is granted, it launches a
 * chooser over the activity's picker intent and offers a capture intent as an extra first choice.
 * When it is refused, it calls the activity's denial handler.
 */
package app.tasks

import android.content.Intent
import android.net.Uri
import com.adobe.firefly.home.FFHomeActivity

/** The home screen's camera permission result; its other roles wait in ResultCallbackRoles. */
class ResultCallback(val instance: Any) {

    fun onResult(o: Any) {
        val booleanValue = o as Boolean
        val activity = instance as FFHomeActivity
        if (booleanValue) {
            // Video capture when the activity accepts video, otherwise still-image capture.
            val intent = Intent(
                if (activity.acceptsVideo) "android.media.action.VIDEO_CAPTURE"
                else "android.media.action.IMAGE_CAPTURE"
            )
            val uri: Uri? = activity.cameraOutputUri
            if (uri != null) {
                // The output extra is added only when the activity has an output URI.
                intent.putExtra("output", uri)
            }
            // Lets the capture app write to the output URI it was handed.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The chooser title checks audio first, then video, then falls back to the third
            // string.
            val chooser = Intent.createChooser(
                activity.buildPickerIntent(),
                activity.getString(
                    if (activity.acceptsAudio) 2131951616
                    else if (activity.acceptsVideo) 2131951621
                    else 2131951622
                )
            )
            // INITIAL_INTENTS puts the capture intent in front of the picker's own targets.
            chooser.putExtra("android.intent.extra.INITIAL_INTENTS", arrayOf(intent))
            activity.filePickerLauncher.launch(chooser)
        } else {
            activity.onCameraPermissionDenied()
        }
    }
}
