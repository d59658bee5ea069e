/*
 * Composable that hosts an Android WebView, keeps it in a remembered holder, routes back presses
 * into WebView history while canGoBack is true, and loads webViewState.url on each change. The
 * holder is null on first composition; the factory fills it, which recomposes and starts the
 * loader.
 */
package webview

import android.view.ViewGroup
import android.webkit.WebView

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import androidx.activity.compose.BackHandler

@Composable
fun WebViewContainer(
  webViewState: WebViewState,
  modifier: Modifier,
  applyTouchIntent: Boolean,
  configure: WebView.()->Unit,
  onGoBack: ()->Unit,
  client: BrowserWebViewClient,
  chromeClient: BrowserChromeClient
) {
  val webViewHolder: MutableState<WebView?> = remember { mutableStateOf(null) }
  val goBack = webViewState.canGoBack.value
  val goBackAction = remember(onGoBack) { GoBackAction(onGoBack, webViewHolder) }
  // Enabled only while the state says the view can go back; otherwise back presses reach outer
  // handlers.
  BackHandler(goBack, goBackAction)
  webViewHolder.value?.apply {
    // Keyed on view and state, so replacing either cancels the old loader and starts a new one.
    LaunchedEffect(this, webViewState) {
      WebViewLoader(webViewState, this@apply)
    }
  }
  // Set on every composition so the client always writes into the current state.
  client.apply { state = webViewState }
  BoxWithConstraints(modifier = modifier) {
    AndroidView(factory = { context ->
      WebView(context).apply {
        configure(this)
        // A fixed constraint width or height gives MATCH_PARENT on that axis, otherwise
        // WRAP_CONTENT.
        layoutParams =
          ViewGroup.LayoutParams(
            if (this@BoxWithConstraints.constraints.hasFixedWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (this@BoxWithConstraints.constraints.hasFixedHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
          )
        webChromeClient= chromeClient
        webViewClient= client
      }.also { webViewHolder.value = it }
    }, modifier = modifier)
  }
}
