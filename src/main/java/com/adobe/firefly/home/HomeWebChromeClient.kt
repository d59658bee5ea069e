/*
 * Answers the home WebView's page, file-chooser and permission callbacks by driving state on
 * FFHomeActivity. Page callbacks hide the splash and clear a download state that is not in
 * progress. A finished load of the community page posts the activity's stateRunnable after 5
 * seconds. File chooser requests store d0 in the activity's filePathCallback and then launch an
 * audio picker, a camera-plus-gallery chooser, or a camera permission flow. A permission request
 * is decided by its first resource: audio capture is granted or routed through the microphone
 * permission, and anything else is denied.
 */
package com.adobe.firefly.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.actions.SettingsDialogListener
import app.dialog2.DialogBuilder
import app.dialog2.DialogModel
import com.adobe.firefly.FFApplication
import com.adobe.firefly.R
import java.io.File
import timber.log.Timber
import webview.WebChromeCallbacks

class HomeWebChromeClient(private val activity: FFHomeActivity) : WebChromeCallbacks {
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
    ) {
        Timber.e("Error received callback: ${request?.url}")
        // Only a main-frame error hides the splash, passing true; subresource failures are just
        // logged.
        if (request?.isForMainFrame == true) activity.hideSplash(true)
    }

    override fun onPageFinished(
        webView: WebView,
        s: String?,
    ) {
        Timber.d("Page finished callback: $s")
        // s is stored in FFApplication.applicationTag before the splash is hidden with false.
        FFApplication.applicationTag = s
        activity.hideSplash(false)
        val downloadState = activity.viewModel.downloadState.value

        // A running download keeps InProgress; any other state, including a fresh Success or
        // Failure, is cleared to NotStarted.
        if (downloadState !is DownloadState.InProgress) {
            activity.viewModel.resetDownloadState()
        }
    }

    override fun onPageStarted(
        webView: WebView,
        s: String?,
    ) {
        Timber.d("Page Started callback: $s")
    }

    override fun onProgressChanged(
        view: WebView?,
        i: Int,
    ) {
        with(activity) {
            // Only the value 100 acts. On the base URL plus "/community", stateRunnable is posted
            // after 5000 ms; on any other page, a pending one is removed. Values below 100 do
            // nothing.
            if (i == 100) {
                val isUrlToDealWith = view?.url.equals("${serviceAccount.baseUrl}/community")
                if (isUrlToDealWith) {
                    uiHandler.postDelayed(stateRunnable, 5000)
                } else {
                    uiHandler.removeCallbacks(stateRunnable)
                }
            }
        }
    }

    override fun onShowFileChooser(
        d0: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?,
    ) {
        with(activity) {
            // 1. DECISION: Audio Picker
            if (params?.acceptTypes?.any { it.startsWith("audio") } == true && params.isVideoChooser().not()) {
                // Answers any chooser still waiting with null before storing d0, so an earlier
                // callback is not left pending; every branch below does the same.
                filePathCallback?.onReceiveValue(null)
                filePathCallback = d0

                val picker =
                    params.createIntent()?.apply {
                        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("audio/*"))
                    }

                val audioChooser =
                    Intent.createChooser(picker, getString(R.string.choose_files)).apply {
                        putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(picker))
                    }

                filePickerLauncher.launch(audioChooser)
                return // Exit: No camera/gallery logic for audio
            }

            // Proceed with Capture/Gallery
            acceptsAudio = params?.acceptTypes?.any { it.startsWith("video") } == true && params.acceptTypes.any { it.startsWith("audio") }
            // acceptsAudio is true only when the accept types include both a video and an audio
            // type. acceptsVideo picks the temp file suffix, the capture action and the title used
            // below.
            acceptsVideo = params.isVideoChooser()

            // A new temp file in cacheDir is created on every call, even when the camera is not
            // permitted; its FileProvider URI becomes the capture target.
            val tempMediaFile =
                if (acceptsVideo) {
                    File.createTempFile("Firefly_", ".mp4", cacheDir)
                } else {
                    File.createTempFile("Firefly_", ".jpg", cacheDir)
                }
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            cameraOutputUri =
                FileProvider.getUriForFile(
                    this,
                    "$packageName.fileprovider",
                    tempMediaFile,
                )

            val isCameraPermitted = ffUtils.hasPermission(applicationContext, Manifest.permission.CAMERA)

            if (isCameraPermitted) {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = d0

                // Video requests pair ACTION_VIDEO_CAPTURE with the video list title; all others
                // pair ACTION_IMAGE_CAPTURE with the photo list title.
                val (captureAction, fallbackString) =
                    if (acceptsVideo) {
                        MediaStore.ACTION_VIDEO_CAPTURE to R.string.capture_videos_list
                    } else {
                        MediaStore.ACTION_IMAGE_CAPTURE to R.string.capture_photos_list
                    }

                val cameraIntent =
                    Intent(captureAction).apply {
                        putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
                        // Lets the camera app write into the FileProvider URI given as
                        // EXTRA_OUTPUT.
                        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    }

                // With acceptsAudio, the generic choose_files title replaces the capture title,
                // and the picker is widened to the video and audio MIME types.
                val galleryTitle =
                    if (acceptsAudio) {
                        R.string.choose_files
                    } else {
                        fallbackString
                    }

                val photoPicker =
                    params?.createIntent()?.apply {
                        if (acceptsAudio) {
                            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*", "audio/*"))
                        }
                    }

                // The WebView's own picker is the chooser target, and the camera intent is offered
                // beside it through EXTRA_INITIAL_INTENTS.
                val chooserIntent =
                    Intent.createChooser(photoPicker, getString(galleryTitle)).apply {
                        putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cameraIntent))
                    }

                filePickerLauncher.launch(chooserIntent)
            } else {
                val shouldShowRationale =
                    ffUtils.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.CAMERA,
                    )

                // Without camera permission, a due rationale leads to launchFilePicker with no
                // camera; otherwise signInLauncher asks for CAMERA.
                if (shouldShowRationale) {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = d0
                    launchFilePicker()
                } else {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = d0
                    signInLauncher.launch(Manifest.permission.CAMERA)
                }
            }
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // Only the first resource decides, because every branch returns. A non-audio first entry
        // denies the whole request, while an audio first entry answers for all resources. For
        // [AUDIO_CAPTURE, VIDEO_CAPTURE] with RECORD_AUDIO held, both are granted. A null request
        // or an empty list gets no answer.
        request?.resources?.forEach { resource ->
            when (resource) {
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                    with(activity) {
                        // With RECORD_AUDIO held, audio focus is taken before all requested
                        // resources are granted. The request is answered once, so the loop ends here.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                            requestAudioFocus()
                            request.grant(request.resources)
                            return
                        }
                        val shouldShowRationale =
                            ffUtils.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.RECORD_AUDIO,
                            )

                        // When a rationale is due, the request is still granted, and a dialog
                        // offers a Settings button through SettingsDialogListener.
                        if (shouldShowRationale) {
                            request.grant(request.resources)
                            val dialog =
                                DialogBuilder(this).apply {
                                    setTitle(getString(R.string.oops))
                                    setMessage(getString(R.string.microphone_not_available))
                                    setDialogType(DialogModel.DialogType.INFORMATIVE)
                                    setNegativeButton(getString(R.string.cancel), null)
                                    setPositiveButton(getString(R.string.settings), SettingsDialogListener(activity = activity))
                                }
                            dialog.show()
                            return
                        } else {
                            // The request is kept in pendingPermissionRequest and left unanswered
                            // here while mediaPickerLauncher asks for RECORD_AUDIO.
                            pendingPermissionRequest = request
                            // Request native system popup immediately
                            mediaPickerLauncher.launch(Manifest.permission.RECORD_AUDIO)
                            return
                        }
                    }
                }
                else -> {
                    // Any other first resource, such as video capture, denies every resource in
                    // the request.
                    request.deny()
                    return
                }
            }
        }
    }
}
