package com.adobe.firefly.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.adobe.firefly.R
import app.actions.ModalSheetContent
import app.actions.SheetActions
import app.actions.SheetBody
import app.actions.WebViewInitializer
import app.theme.AppFontFamily as appFontFamily
import webview.BrowserChromeClient
import webview.BrowserWebViewClient
import webview.WebViewContainer
import app.actions.WebViewSettingsInitializer
import webview.WebChromeCallbacks
import webview.WebViewState

/**
 * Circular progress indicator, 64dp in size.
 *
 * @param modifier Optional Modifier for positioning.
 */
@Composable
fun showIllustration(modifier: Modifier = Modifier) {
    CircularProgressIndicator(
        modifier = modifier.size(64.dp),
        color = colorResource(id = R.color.monsoon),
        strokeWidth = 4.dp,
        trackColor = colorResource(id = R.color.face_silver),
        strokeCap = StrokeCap.Square,
    )
}

/**
 * Status content for the current download state.
 *
 * [DownloadState.InProgress] shows a fixed-width card with a centered message.
 * [DownloadState.Success] and [DownloadState.Failure] show a row with a status icon,
 * the given message and a close icon. Other states show nothing.
 *
 * @param status         Current download state.
 * @param message        Text shown in the success/failure row.
 * @param paywallContext Notified when the close icon is tapped.
 */
@Composable
fun showStatusContent(
    status: DownloadState,
    message: String,
    paywallContext: () -> Unit
) {
    when (status) {
        is DownloadState.InProgress -> {
            // The empty clickable makes the card consume taps, so they do not fall through to the
            // content underneath.
            Box(
                modifier = Modifier
                    .width(180.dp)
                    .background(
                        colorResource(id = R.color.pf_carousel_container_background),
                        RoundedCornerShape(10.dp)
                    )
                    .clickable { }
            ) {
                Text(
                    text = stringResource(R.string.image_selected),
                    modifier = Modifier
                        .padding(16.dp, 18.dp, 16.dp, 20.dp)
                        .align(Alignment.Center),
                    color = colorResource(R.color.slate),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 25.sp
                )
            }
        }

        is DownloadState.Success, is DownloadState.Failure -> {
            // A Failure state takes the false branch for the background, icon and content
            // description alike.
            val isSuccess = status is DownloadState.Success
            // The focusable column lets the whole status block take focus as one unit.
            Column(modifier = Modifier.focusable()) {
                // Padding comes before background, so the tinted rounded area is inset 16dp from
                // each side. It is never shorter than 63dp, even for a one-line message.
                Row(
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp)
                        .defaultMinSize(minHeight = 63.dp)
                        .fillMaxWidth()
                        .background(
                            if (isSuccess) colorResource(R.color.status_success_background)
                            else colorResource(R.color.status_failure_background),
                            RoundedCornerShape(10.dp)
                        )
                        .clickable { },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Success/Error icon
                    Image(
                        painter = if (isSuccess) painterResource(id = R.drawable.android_ic_success)
                        else painterResource(id = R.drawable.android_ic_failure),
                        contentDescription = if (isSuccess) stringResource(R.string.download_successful)
                        else stringResource(R.string.download_failed),
                        modifier = Modifier.padding(start = 16.dp),
                        contentScale = ContentScale.FillWidth
                    )

                    // Together with the message's 8dp start padding, this leaves a 20dp gap
                    // between the icon and the text.
                    Spacer(modifier = Modifier.width(12.dp))

                    // Status message
                    Text(
                        text = message,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 8.dp, end = 16.dp)
                            .width(200.dp),
                        color = colorResource(R.color.slate),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily,
                        textAlign = TextAlign.Start,
                        lineHeight = 25.sp
                    )

                    // The weighted spacer takes the leftover row width, which pins the close icon
                    // to the end whatever the message length.
                    Spacer(modifier = Modifier.weight(1f))

                    // Close icon
                    Image(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = stringResource(R.string.close),
                        modifier = Modifier
                            .padding(start = 8.dp, end = 16.dp)
                            .clickable { paywallContext() },
                        contentScale = ContentScale.FillWidth
                    )
                }
                // This 40dp gap below the row is part of the status content, so callers should not
                // add their own.
                Spacer(modifier = Modifier.height(40.dp).fillMaxWidth())
            }
        }

        else -> {
            // No status content for other states
        }
    }
}

/**
 * Small circular progress indicator placed on a [Surface].
 *
 * @param modifier     Optional Modifier for positioning.
 * @param strokeWidth  Indicator size in dp (defaults to 36).
 * @param trackWidth   Stroke width of the indicator in dp (defaults to 5).
 * @param shape        Shape of the surface (defaults to the theme's extra large shape).
 * @param color        Color of the surface (defaults to [R.color.charcoal]).
 */
@Composable
fun showCircularProgress(
    modifier: Modifier = Modifier,
    strokeWidth: Float = 36f,
    trackWidth: Float = 5f,
    shape: Shape = MaterialTheme.shapes.extraLarge,
    color: Color = colorResource(id = R.color.charcoal)
) {
    // The 6dp top padding is appended after the caller's modifier, so it applies inside whatever
    // size the caller set.
    Surface(
        modifier = modifier.padding(top = 6.dp),
        shape = shape,
        color = color
    ) {
        // With the defaults, the indicator is a 36dp circle drawn with a 5dp stroke.
        CircularProgressIndicator(
            modifier = Modifier.size(strokeWidth.dp),
            strokeWidth = trackWidth.dp
        )
    }
}

/**
 * Material 3 modal bottom sheet wrapper.
 *
 * @param sheetState                 [SheetState] controlling open/closed animation.
 * @param dismissBottomSheetCallback Called when the sheet is dismissed.
 * @param content                    Content rendered inside the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showBottomSheet(
    sheetState: SheetState,
    dismissBottomSheetCallback: () -> Unit,
    content: @Composable () -> Unit
) {
    // A swipe down, a scrim tap or back all reach the caller only through
    // dismissBottomSheetCallback.
    ModalBottomSheet(
        onDismissRequest = { dismissBottomSheetCallback() },
        sheetState = sheetState,
        containerColor = colorResource(id = R.color.bottom_sheet_background),
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        ModalSheetContent(content)(this)
    }
}

/**
 * Dialog showing the given [DialogAction]; dismiss requests are ignored.
 *
 * @param dialogAction Content shown inside the dialog.
 */
@Composable
fun showAlertDialog(dialogAction: () -> Unit) {
    // Back presses and outside taps are ignored, so the dialog closes only when the caller stops
    // composing it.
    Dialog(onDismissRequest = {}) {
        SheetBody(dialogAction)()
    }
}

/**
 * Centered column with a progress indicator, a title and a description.
 *
 * @param isChecked  When `true`, a button is shown below the description.
 * @param setChecked Called when that button is tapped.
 */
@Composable
fun showOptInSection(
    isChecked: Boolean = false,
    setChecked: () -> Unit = {}
) {
    // spacedBy with CenterVertically keeps 24dp between children and centers the whole group
    // vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 50.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        showIllustration()

        Text(
            text = stringResource(R.string.loading_title),
            style = TextStyle(
                color = colorResource(R.color.text_primary),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 28.sp
            )
        )

        Text(
            text = stringResource(R.string.loading_description),
            style = TextStyle(
                color = colorResource(R.color.text_secondary),
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily,
                textAlign = TextAlign.Center,
                lineHeight = 25.sp
            )
        )

        // The button is added only when isChecked is true. Tapping it calls setChecked but does
        // not change isChecked here.
        if (isChecked) {
            Button(
                onClick = { setChecked() },
                modifier = Modifier.wrapContentSize(),
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.button_background),
                    contentColor = colorResource(R.color.slate)
                )
            ) {
                Text(text = stringResource(R.string.retry))
            }
        }
    }
}

/**
 * Full-screen box with the progress indicator centered.
 */
@Composable
fun showPreview() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.smoke_white))
    ) {
        // align is available here only because showIllustration is called inside the Box scope.
        showIllustration(Modifier.align(Alignment.Center))
    }
}

/**
 * Dialog without the platform default width showing the given [ActivityAction];
 * dismiss requests are ignored.
 *
 * @param snackBarState Content shown inside the dialog.
 */
@Composable
fun showToastHost(
    snackBarState: () -> Unit
) {
    // Turning off the platform default width lets the content size itself up to the full window
    // width.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        SheetActions(snackBarState)()
    }
}

/**
 * Full-screen content with an illustration, a scrollable title/description block with an
 * accept button, and an optional underlined decline link at the end.
 *
 * @param hideDecline    When `true`, the decline link is not shown.
 * @param onAcceptClick  Called when the button is tapped.
 * @param onDeclineClick Called when the decline link is tapped.
 */
@Composable
fun showConsentContent(
    hideDecline: Boolean,
    onAcceptClick: () -> Unit,
    onDeclineClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.smoke_white))
            .padding(bottom = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weighted box gets whatever height remains after the text block, the 86dp spacer and
        // the link. On short screens the illustration shrinks first, possibly to zero.
        Box(modifier = Modifier.weight(1f)) {
            Image(
                painter = painterResource(id = R.drawable.opt_in_illustration),
                contentDescription = stringResource(R.string.opt_in_illustration_description),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(12.dp)
                    .align(Alignment.BottomCenter)
            )
        }

        Column(
            modifier = Modifier
                .padding(horizontal = 48.dp)
                .padding(top = 48.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.opt_in_title),
                style = TextStyle(
                    color = colorResource(R.color.text_primary),
                    fontSize = 27.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = appFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 35.sp
                )
            )
            // Vertical Space
            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(R.string.opt_in_description),
                style = TextStyle(
                    color = colorResource(R.color.text_secondary),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = appFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 25.sp
                )
            )

            // Vertical Space
            Spacer(modifier = Modifier.height(48.dp))

            // Accept button
            Button(
                onClick = { onAcceptClick() },
                modifier = Modifier.wrapContentSize(),
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.button_background),
                    contentColor = colorResource(R.color.slate)
                )
            ) {
                Text(text = stringResource(R.string.ok))
            }
        }

        // This 86dp gap is always reserved, even when the decline link is hidden.
        Spacer(modifier = Modifier.height(86.dp))

        // Decline link
        if (!hideDecline) {
            // Aligning to End overrides the column's centered alignment for this child only.
            Box(modifier = Modifier.align(Alignment.End)) {
                Text(
                    text = stringResource(R.string.form_error_message),
                    modifier = Modifier
                        .padding(end = 32.dp)
                        .clickable { onDeclineClick() },
                    style = TextStyle(
                        color = colorResource(R.color.text_primary),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = appFontFamily,
                        textDecoration = TextDecoration.Underline,
                        textAlign = TextAlign.End
                    )
                )
            }
        }
    }
}

/**
 * Hosts the web view for the given [WebViewContent].
 *
 * @param modifier                 Modifier for the web view.
 * @param onAddWebViewClient       State of the web view content.
 * @param onAddChromeClient        Sets up the web view once it has been created.
 * @param debugEnabled             Passed to [onAddChromeClient] on setup.
 * @param webViewContainer         Passed through to the web view container.
 * @param onAddJavascriptInterface Callbacks used by the web view and chrome clients.
 */
@Composable
fun showBottomBar(
    modifier: Modifier,
    onAddWebViewClient: WebViewState,
    onAddChromeClient: WebViewInitializer,
    debugEnabled: Boolean,
    webViewContainer: () -> Unit,
    onAddJavascriptInterface: WebChromeCallbacks
) {
    // The clients are built on every recomposition, but only the instances from the first
    // composition are kept. A later onAddJavascriptInterface value therefore never reaches the web
    // view or chrome client.
    val webViewClient = BrowserWebViewClient(onAddJavascriptInterface)
    val chromeClient = BrowserChromeClient(onAddJavascriptInterface)
    // Arguments are positional, so their order must match WebViewContainer's parameter list
    // exactly.
    WebViewContainer(
        onAddWebViewClient,
        modifier,
        false,
        { WebViewSettingsInitializer(onAddChromeClient, debugEnabled)(this) },
        webViewContainer,
        remember { webViewClient },
        remember { chromeClient }
    )
}
