/*
 * Holds the home screen's download and navigation state as StateFlows that the UI observes.
 * downloadFile picks one save path in order: a local file, a base64 data URL, or a URL handed to
 * the system DownloadManager. It sets InProgress and does the work on dataStore.io, and a shared
 * callback object turns the result into Success or Failure. Success and Failure from the callbacks
 * are cleared back to NotStarted by one Runnable posted on a main-looper Handler after 5 seconds,
 * and starting a new download cancels that pending reset. Navigation flags follow a fixed
 * precedence: consent notice, then no network, then missing opt-in, then the welcome flag.
 */
package com.adobe.firefly.home

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.actions.FFNavigationData
import app.analytics.events.DownloadAnalyticsHelper
import app.analytics.events.DownloadEvent
import app.background.MediaType
import consent.DataUsageConsentNotice
import app.download2.AppUtils
import app.download2.MediaFileSaver
import app.storage.DataStore
import app.webbridge.FFJSInterfaceSchemaData
import com.adobe.firefly.R
import firefly.datastore.FFConfigDataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import java.io.File

/**
 * ViewModel managing the download state and the navigation state of the Home screen.
 *
 * The ViewModel exposes a StateFlow so that UI components can observe download
 * state changes and react accordingly (e.g., show progress, success, or error).
 *
 * **Responsibilities:**
 * - Maintain the current [DownloadState]
 * - Expose state to observers via [downloadState]
 *
 */
class FFActivityViewModel(
    private val applicationContext: Context,
    private val dataUsageConsentNotice: DataUsageConsentNotice,
    private val configDataStore: FFConfigDataStore,
    private val utils: AppUtils,
    private val ffFileUtils: MediaFileSaver,
    private val dataStore: DataStore,
    private val downloadAnalyticsHelper: DownloadAnalyticsHelper,
) : ViewModel() {

    /**
     * Only this class writes the download state; asStateFlow gives observers a read-only view of
     * it.
     */
    private val downloadStateFlow = MutableStateFlow<DownloadState>(DownloadState.NotStarted())

    val downloadState: StateFlow<DownloadState> = downloadStateFlow.asStateFlow()

    /**
     * Written only through setLoading; isLoading is its read-only view.
     */
    private val loadingFlow = MutableStateFlow(false)

    val isLoading: StateFlow<Boolean> = loadingFlow.asStateFlow()

    /**
     * Picks the starting flags once, at construction, and the first matching case wins: with the
     * consent notice due and no network, only the consent sheet shows. runBlocking blocks the
     * constructing thread until the opt-in status is read. The else case gives the same flags as
     * refreshNavigation(false), which reload also uses.
     */
    val navigationData =
        MutableStateFlow(
            when {
                dataUsageConsentNotice.shouldShow() ->
                    FFNavigationData(showProgressBar = false, showFalloBottomSheet = true, showNoNetworkConnection = false, showWelcomeAlert = false, showPasskeyFallback = false, showFalloIntroduction = false)

                !utils.isNetworkAvailable(applicationContext) ->
                    FFNavigationData(showProgressBar = false, showFalloBottomSheet = false, showNoNetworkConnection = true, showWelcomeAlert = false, showPasskeyFallback = false, showFalloIntroduction = false)

                !runBlocking { configDataStore.getUserOptInStatus() } ->
                    FFNavigationData(showProgressBar = false, showFalloBottomSheet = false, showNoNetworkConnection = false, showWelcomeAlert = false, showPasskeyFallback = true, showFalloIntroduction = false)

                else ->
                    FFNavigationData(showProgressBar = true, showFalloBottomSheet = false, showNoNetworkConnection = false, showWelcomeAlert = false, showPasskeyFallback = false, showFalloIntroduction = false)
            },
        )

    /**
     * Uses the same precedence as the initial value, plus one more case. welcomeShown matters only
     * when the consent, network and opt-in checks all pass: false shows the progress bar and true
     * clears every flag. The opt-in check blocks the calling thread through runBlocking.
     */
    fun refreshNavigation(welcomeShown: Boolean) {
        when {
            dataUsageConsentNotice.shouldShow() -> FFNavigationData(
                showProgressBar = false,
                showFalloBottomSheet = true,
                showNoNetworkConnection = false,
                showWelcomeAlert = false,
                showPasskeyFallback = false,
                showFalloIntroduction = false
            )
            !utils.isNetworkAvailable(applicationContext) -> FFNavigationData(
                showProgressBar = false,
                showFalloBottomSheet = false,
                showNoNetworkConnection = true,
                showWelcomeAlert = false,
                showPasskeyFallback = false,
                showFalloIntroduction = false
            )
            !runBlocking { configDataStore.getUserOptInStatus() } -> FFNavigationData(
                showProgressBar = false,
                showFalloBottomSheet = false,
                showNoNetworkConnection = false,
                showWelcomeAlert = false,
                showPasskeyFallback = true,
                showFalloIntroduction = false
            )
            !welcomeShown -> FFNavigationData(
                showProgressBar = true,
                showFalloBottomSheet = false,
                showNoNetworkConnection = false,
                showWelcomeAlert = false,
                showPasskeyFallback = false,
                showFalloIntroduction = false
            )
            else -> FFNavigationData(
                showProgressBar = false,
                showFalloBottomSheet = false,
                showNoNetworkConnection = false,
                showWelcomeAlert = false,
                showPasskeyFallback = false,
                showFalloIntroduction = false
            )
        }.let {
            navigationData.value = it
        }
    }

    /**
     * Resets the download state back to its default value.
     *
     * This method is used to clear the current download state so that
     * the UI can return to its default state after a download reaches a
     * terminal state such as:
     * - Success (file downloaded successfully)
     * - Failure (download failed)
     *
     * Once called, the downloadState is reset to DownloadState.NotStarted()
     * allowing the UI to stop displaying progress or previous download results.
     */
    fun resetDownloadState() {
        downloadStateFlow.value = DownloadState.NotStarted()
    }

    /**
     * Save sources are tried in order: file, then info.base64Blob, then info.downloadUrl, so an
     * info carrying both a blob and a URL is saved from the blob. With none of them, the state
     * becomes Failure, so a null info with a null file fails with an empty file name.
     */
    fun downloadFile(
        info: FFJSInterfaceSchemaData?,
        file: File?,
    ) {
        // The name from info wins over the file's own name; when both are null, the states carry
        // an empty string.
        val fileName = info?.filename ?: file?.name
        val base64Data = info?.base64Blob

        // Cancels a reset left over from an earlier download, which would otherwise turn this
        // InProgress back into NotStarted within 5 seconds.
        resetHandler.removeCallbacks(resetRunnable)
        downloadStateFlow.value = DownloadState.InProgress(fileName ?: "")

        // The save work runs on the dispatcher held by dataStore.io. Callbacks therefore write
        // the state flow from that dispatcher.
        viewModelScope.launch(dataStore.io) {
            // One callback object serves the file and blob paths and their error cases, so each of
            // those outcomes goes through the same analytics call and state update.
            val callbacks =
                object : MediaFileSaver.SaveCallback {
                    // This fileName parameter shadows the outer one, so Success carries the name
                    // the saver reports; recordSuccess then schedules the 5 second reset.
                    override fun onSaved(
                        fileName: String,
                        uri: Uri,
                        mediaType: MediaType,
                    ) {
                        downloadAnalyticsHelper.trackEvent(DownloadEvent(0))
                        recordSuccess(fileName, uri, mediaType)
                    }

                    // Failure uses the outer fileName, empty when null, and schedules the reset
                    // just like success does.
                    override fun onFailure() {
                        downloadAnalyticsHelper.trackEvent(DownloadEvent(0))
                        downloadStateFlow.value =
                            DownloadState.Failure(fileName ?: "")
                        scheduleStateReset()
                    }
                }
            if (file != null) {
                // No media type is passed on this path; onSaved reports one back.
                ffFileUtils.saveFile(
                    context = applicationContext,
                    file = file,
                    callbacks = callbacks,
                )
            } else if (base64Data != null) {
                // Without any name, the saver's folderName is used as the file name.
                val finalFileName = fileName ?: ffFileUtils.folderName

                try {
                    // Expects a data URL such as "data:image/png;base64,AAAA": parts[0] is
                    // "data:image/png;base64" and parts[1] is the payload. Input without a comma
                    // fails at once, and parts past the second are ignored.
                    val parts = base64Data.split(",")
                    if (parts.size < 2) {
                        callbacks.onFailure()

                        return@launch
                    }

                    val metadata = parts[0]
                    val base64String = parts[1]
                    // substringAfter keeps the whole metadata when "data:" is missing, so
                    // "image/png;base64" and "data:image/png;base64" both yield "image/png".
                    val mimeType =
                        metadata
                            .substringAfter("data:", metadata)
                            .substringBefore(";")
                    Timber.d("Media type: $mimeType")

                    // Invalid base64 makes decode throw IllegalArgumentException, which the catch
                    // below turns into onFailure.
                    val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)

                    // Matching is by prefix: "image/webp" or "video/mp4" map to their MediaType,
                    // and "application/zip" goes to the zip saver. Anything else, such as
                    // "application/pdf", fails.
                    when {
                        mimeType.startsWith("image") -> {
                            ffFileUtils.saveBytesToDownloads(
                                context = applicationContext,
                                fileName = finalFileName,
                                bytes = decodedBytes,
                                callbacks = callbacks,
                                mediaType = MediaType.IMAGE,
                            )
                        }

                        mimeType.startsWith("video") -> {
                            ffFileUtils.saveBytesToDownloads(
                                context = applicationContext,
                                fileName = finalFileName,
                                bytes = decodedBytes,
                                callbacks = callbacks,
                                mediaType = MediaType.VIDEO,
                            )
                        }

                        mimeType.startsWith("audio") -> {
                            ffFileUtils.saveBytesToDownloads(
                                context = applicationContext,
                                fileName = finalFileName,
                                bytes = decodedBytes,
                                callbacks = callbacks,
                                mediaType = MediaType.AUDIO,
                            )
                        }

                        mimeType.startsWith("application/zip") -> {
                            ffFileUtils.saveZipToDownloads(
                                context = applicationContext,
                                bytes = decodedBytes,
                                fileName = finalFileName,
                                callbacks = callbacks,
                            )
                        }

                        else -> {
                            Timber.e("Unsupported media type: $mimeType")
                            callbacks.onFailure()
                        }
                    }
                } catch (e: Exception) {
                    // An exception from parsing, decoding or saving on this path ends in
                    // onFailure, so the state leaves InProgress.
                    Timber.e("Error extracting data: ${e.message}")
                    callbacks.onFailure()
                }
            } else if (info?.downloadUrl != null) {
                // Rejects a destination with a ".." segment in the directory or the name, such as
                // "Download/../x", before anything is enqueued. This branch sets Failure directly,
                // without scheduling the reset.
                if (hasParentSegment(info.downloadDirectory) || hasParentSegment(info.filename)) {
                    Timber.e("Invalid download destination")
                    downloadAnalyticsHelper.trackEvent(DownloadEvent(0))
                    downloadStateFlow.value = DownloadState.Failure(fileName ?: "")
                    return@launch
                }
                // The cast is nullable: with no DownloadManager, the safe call skips enqueue and
                // the state is still reset.
                val manager: DownloadManager? =
                    applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?

                val uri = info.downloadUrl?.let { Uri.parse(it) }
                val request: DownloadManager.Request = DownloadManager.Request(uri)

                // The file goes to the public external directory named by downloadDirectory. Each
                // '#' in the name becomes '_', so "a#1.png" is saved as "a_1.png".
                request.setTitle(applicationContext.getString(R.string.download_title))
                    .setMimeType(info.mimeType)
                    .setDescription(applicationContext.getString(R.string.download_description, info?.filename))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(
                        info?.downloadDirectory,
                        info?.filename?.replace("#", "_"),
                    )
                manager?.enqueue(request)
                // The system DownloadManager does the transfer and shows its own completion
                // notification. The state therefore returns to NotStarted right after enqueueing
                // instead of waiting for a Success.
                resetDownloadState()
            } else {
                downloadAnalyticsHelper.trackEvent(DownloadEvent(0))
                downloadStateFlow.value = DownloadState.Failure(fileName ?: "")
            }
        }
    }

    /**
     * Public entry that sets Success and schedules the reset; the save callback also goes through
     * it.
     */
    fun recordSuccess(
        fileName: String,
        uri: Uri,
        mediaType: MediaType,
    ) {
        downloadStateFlow.value =
            DownloadState.Success(fileName, uri, mediaType)
        scheduleStateReset()
    }

    /**
     * Splits on both '/' and backslash and trims each segment. "a/ .. /b" returns true, "a..b"
     * returns false, and null returns false.
     */
    private fun hasParentSegment(path: String?): Boolean = path?.split('/', '\\')?.any { it.trim() == ".." } == true

    /**
     * A main-looper Handler, so the delayed reset runs on the main thread even when it is
     * scheduled from the dataStore.io coroutine.
     */
    private val resetHandler = Handler(Looper.getMainLooper())

    /**
     * A single Runnable instance, so removeCallbacks(resetRunnable) can cancel whichever reset is
     * pending.
     */
    private val resetRunnable = Runnable { resetDownloadState() }

    /**
     * Posts a delayed task on the main looper that, after 5 seconds,
     * resets [downloadStateFlow] to [DownloadState.NotStarted].
     */
    private fun scheduleStateReset() {
        // A pending reset is cancelled when a new reset is scheduled or a new download starts.
        // Otherwise it sets NotStarted 5 s after posting.
        resetHandler.removeCallbacks(resetRunnable)
        resetHandler.postDelayed(resetRunnable, 5_000L)
    }

    /** One-off events for the home screen (a message shows as a toast). */
    val homeEvent = MutableStateFlow<HomeEvent?>(null)

    /** The rating prompt's flag; the home screen shows the prompt while it is true. */
    val showRatingTooltip = MutableStateFlow(false)

    /**
     * Replaces the flag that isLoading exposes.
     */
    fun setLoading(loading: Boolean) {
        loadingFlow.value = loading
    }

    /** Routes again as at the start: the splash shows while the page loads. */
    fun reload() = refreshNavigation(false)

    /** Set when the paywall is skipped for a paid user. */
    val showSplashScreen = MutableStateFlow(false)

    /** The web bridge's last finished download (a file in the cache directory). */
    var tempFile: File? = null
        private set

    /**
     * Keeps the file in tempFile and replaces any earlier one; because of the private setter, only
     * this method can write tempFile.
     */
    fun setTempFile(info: FFJSInterfaceSchemaData?, file: File) {
        tempFile = file
    }
}
