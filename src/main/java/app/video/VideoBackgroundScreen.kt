/*
 * Draws a looping background video in a fixed 1372 by 460 dp box, centered in a full-size
 * container that clips anything outside it. A gradient overlay fades from transparent to ff_blue
 * from top to bottom. The VideoView is created once and kept by remember. When the player is
 * prepared, the view loops the video, crops it to fit, scales itself up so the video covers the
 * box, and starts playback.
 */
package app.video

import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.adobe.firefly.R
import kotlin.math.max
import kotlin.math.min

@Composable
fun showVideoBackground() {
    Box(
        modifier = Modifier.fillMaxSize().clipToBounds(),
        contentAlignment = Alignment.Center
    ) {
        // These match the inner box size in dp and are multiplied by density below to get pixels.
        var width = 1372
        var height = 460

        val context = LocalContext.current
        // remember keeps this one VideoView across recompositions, so the video is not reloaded
        // each time the screen is recomposed.
        val videoView = remember {
            VideoView(context).apply {
                // The android.resource URI names the app package and the raw resource id, so the
                // video is read from the APK.
                setVideoURI(Uri.parse("android.resource://" + context.packageName + "/" + R.raw.ff_landing_background))
                setOnPreparedListener { mediaPlayer ->
                    mediaPlayer.isLooping = true
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)

                    val density = context.resources.displayMetrics.density
                    val scaleWidth=width * density / mediaPlayer.videoWidth
                    val scaleHeight= height * density / mediaPlayer.videoHeight
                    // The view already fits the video with the smaller scale, so dividing the larger
                    // scale by it makes the video cover the box, and the excess is clipped. For
                    // example, at density 2 with a 1280x720 video, width gives 2744/1280 ≈ 2.14 and
                    // height gives 920/720 ≈ 1.28, so the scale is 2.14/1.28 ≈ 1.68.
                    val scale = max(scaleWidth, scaleHeight) / min(scaleWidth, scaleHeight)

                    // View scaling pivots on the view's center by default, so the enlarged video
                    // grows evenly on all sides, and the inner box clips the overflow.
                    scaleX = scale
                    scaleY = scale

                    // Playback starts only inside the prepared callback, once the player knows the
                    // video size used above.
                    start()
                }
            }
        }

        Box(
            modifier = Modifier.height(460.dp).width(1372.dp).clipToBounds(),
            contentAlignment = Alignment.Center
        ) {
            // The factory returns the remembered view instead of building a new one.
            AndroidView(factory = { videoView }, modifier = Modifier.fillMaxSize())
            // This overlay is declared after the video, so it is drawn on top of it.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.linearGradient(
                            colors = listOf(
                                colorResource(R.color.ff_blue).copy(alpha = 0f),
                                colorResource(R.color.ff_blue)
                            ),
                            start = Offset(0f, 0f),
                            end = Offset(0f, Float.POSITIVE_INFINITY)
                        )
                    )
            )
        }
    }
}
