/*
 * Picks one screen from the flags of the navigation state, checked in a fixed order: data consent,
 * no network, page load timeout, welcome, update dialog, and otherwise the main web content. The
 * consent branch starts a separate notice activity and marks the consent notice object so that
 * later recompositions do not start it again. The main branch shows the web view with its bottom
 * bar, an optional splash preview, a download status box and a rating dialog. It reads these from
 * three view model flows: homeEvent, downloadState and showRatingTooltip.
 */
package com.adobe.firefly.home

import android.content.Intent
import android.text.TextUtils
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.adobe.creativesdk.foundation.internal.auth.AuthSessionManager
import com.adobe.firefly.dataconsent.FFCustomAdobeDataUsageNoticeActivity
import app.actions.FFNavigationData
import app.actions.WebViewInitializer
import app.utils.DisplayUtils
import webview.WebViewState

@Composable
fun HomeContent(
    uiState: State<FFNavigationData>,
    activity: FFHomeActivity,
    navController: WebViewState
) {
    // A message of the view model shows once as a toast, then the event is cleared.
    val homeEvent = activity.viewModel.homeEvent.collectAsState().value
    LaunchedEffect(homeEvent) {
        if (homeEvent is HomeEvent.Message) {
            DisplayUtils.showMessage(activity, homeEvent.text)
            // Setting the event to null changes the effect key, so the effect runs again with
            // null; the type check then fails and no second toast appears.
            activity.viewModel.homeEvent.value = null
        }
    }
    if (uiState.value.shouldShowDataConsentDialog) {
        activity.renderContent()
        with(activity.dataUsageConsentNotice) {
            // The notice starts when r differs from FFHomeActivity's class name or q is false.
            // Both are set just below, so later recompositions in this branch skip the launch.
            if (!TextUtils.equals(
                    r,
                    FFHomeActivity::class.java.name
                ) || !q
            ) {
                val dataUsageConsentNotice = activity.dataUsageConsentNotice
                val onConsentDone = { activity.onDataUsageConsentDone() }
                dataUsageConsentNotice.q = true
                dataUsageConsentNotice.r = FFHomeActivity::class.java.name
                // The lifecycle observer and the consent listener are registered before the notice
                // activity starts. The listener gets onDataUsageConsentDone as its completion
                // callback.
                activity.lifecycle.addObserver(
                    dataUsageConsentNotice.noticeObserver()
                )
                AuthSessionManager.getInstance().consentListener =
                    dataUsageConsentNotice.consentListener(onConsentDone)
                // Request code 306 marks this launch in the activity's result callback; 2131624001
                // goes unchanged into the LEGAL_CONSENT_LAYOUT extra.
                activity.startActivityForResult(
                    Intent(
                        activity,
                        FFCustomAdobeDataUsageNoticeActivity::class.java
                    ).apply {
                        putExtra(
                            "LEGAL_CONSENT_LAYOUT",
                            2131624001
                        )
                    }, 306)
            }
        }
    } else if (uiState.value.shouldShowNoNetworkUIScreen) {
        activity.ffUtils.updateSystemBars(activity)
        showOptInSection()
        // The composable body runs again on each recomposition, so observeNetworkState is called
        // again with onNetworkAvailable each time this branch recomposes.
        activity.networkConfig.observeNetworkState(activity) { activity.onNetworkAvailable() }
    } else if (uiState.value.pageLoadTimeOutScreen) {
        activity.ffUtils.updateSystemBars(activity)
        // Uses the same opt-in section as the no-network screen, but passes true and reloadCommand
        // as its action.
        showOptInSection(true, activity::reloadCommand)
    } else if (uiState.value.shouldShowWelcomeScreen) {
        activity.renderContent()
    } else if (uiState.value.shouldShowUpdateDialog) {
        activity.ffUtils.updateSystemBars(activity)
        showToastHost(activity::updateCommand)
    } else {
        activity.ffUtils.updateSystemBars(activity)
        val handler = activity.uiHandler
        val hasAppFlags =
            activity.ffUtils.run { activity.applicationInfo.flags != 0 }
        showBottomBar(
            Modifier.fillMaxSize(),
            navController,
            WebViewInitializer(activity),
            false,
            activity::settingsCommand,
            HomeWebChromeClient(activity)
        )
        if (uiState.value.shouldShowFullScreeAnimation) {
            // Removing the pending runnable before posting keeps at most one hide queued, so each
            // pass through here restarts the 30000 ms delay instead of stacking runnables.
            handler.removeCallbacks(activity.hideSplashRunnable)
            handler.postDelayed(
                activity.hideSplashRunnable,
                30000L
            )
            showPreview()
        }
        val downloadState by activity.viewModel.downloadState.collectAsState()
        val screenHeight = with(LocalDensity.current) {
            LocalConfiguration.current.screenHeightDp.dp
        }
        // With screenHeightDp = 800 this gives 600.dp; the box below is 600.dp tall while a
        // download is InProgress and 800.dp otherwise.
        val collapsedHeight = screenHeight * 0.75f
        showIllustration(Modifier.height(collapsedHeight))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .focusable(true, null)
                .height(
                    if (downloadState is DownloadState.InProgress) collapsedHeight else screenHeight
                ),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Picks the text handed to the status content: success text depends on the file kind
            // and on where it was saved, and failure text depends on the microphone permission
            // flag. Every other state gets the same text as a plain failure.
            val contentDescription = when (val state = downloadState) {
                is DownloadState.Success -> {
                    SideEffect { activity.onDownloadSuccess() }
                    // The check is a plain suffix test on the name, so "art.zip" matches, and so
                    // does any name ending in those three letters without a dot.
                    if (state.fileName.endsWith("zip")) {
                        stringResource(2131951695)
                    } else {
                        // message depends on where the file was saved
                        when (state.mediaType.ordinal) {
                            0 -> stringResource(2131951789)
                            1 -> stringResource(2131951646)
                            else -> stringResource(2131951708)
                        }
                    }
                }

                is DownloadState.Failure -> {
                    if (state.hasFailedDueToMicrophonePermission) {
                        stringResource(2131951724)
                    } else {
                        stringResource(2131951687)
                    }
                }

                else -> stringResource(2131951687)
            }
            showStatusContent(
                downloadState,
                contentDescription,
                activity::downloadItemCommand
            )
        }
        // Whenever the view model sets this flag, the alert dialog is shown, and confirming it
        // calls showReview.
        val showRatingTooltip by activity.viewModel.showRatingTooltip.collectAsState()
        if (showRatingTooltip) {
            showAlertDialog { activity.showReview() }
        }
    }
}
