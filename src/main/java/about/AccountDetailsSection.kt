/*
 * Renders the account details screen as one scrolling Compose column: a header row with a close
 * icon and title, the user's picture once it loads, four title and value pairs drawn by
 * titleValue, and three text buttons. The caller supplies every shown text already formatted and
 * every action as a callback, so the only state the screen holds is the loaded picture.
 */
package about

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppFontFamily
import com.adobe.firefly.R
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The account details screen (FFAccountDetailsActivity): the PPS picture and first name, the IMS display
 * name, the premium credits line, the app's language, and the subscription and account commands.
 */
object AccountDetailsSection {
    @Composable
    fun show(
        onClose: () -> Any,
        userImage: String,
        displayName: String,
        premiumCredits: String,
        firstName: String,
        language: String,
        onRestorePurchases: () -> Unit,
        onManageSubscription: () -> Any,
        onDeleteAccount: () -> Any,
    ) {
        // The picture loads off the main thread; an empty or unreachable address shows none.
        val picture: ImageBitmap? by produceState<ImageBitmap?>(null, userImage) {
            // The block restarts whenever userImage changes and assigns its result once, after the
            // download ends.
            value = withContext(Dispatchers.IO) {
                // runCatching turns a malformed address or a network error into null, and
                // decodeStream returns null for bytes it cannot decode, so either way value is
                // null and the Image below is skipped; use closes the stream even when decoding
                // throws.
                runCatching { URL(userImage).openStream().use { BitmapFactory.decodeStream(it)?.asImageBitmap() } }.getOrNull()
            }
        }
        // verticalScroll comes after padding, so the 16 dp inset stays fixed while the content
        // scrolls inside it.
        Column(
            Modifier.fillMaxSize().background(colorResource(R.color.about_background)).padding(16.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // tint Unspecified draws the drawable in its own colours instead of the content
                // colour.
                Icon(
                    painter = painterResource(R.drawable.paywall_close),
                    contentDescription = stringResource(R.string.about_close_description),
                    modifier = Modifier.size(24.dp).clickable { onClose() },
                    tint = Color.Unspecified,
                )
                Text(stringResource(R.string.account_details_title), Modifier.padding(start = 16.dp),
                    color = colorResource(R.color.about_heading), fontSize = 22.sp, fontFamily = AppFontFamily)
            }
            Spacer(Modifier.height(24.dp))
            // Nothing is drawn and no space is kept while the picture is null, so the rows below
            // move down once it appears.
            picture?.let { Image(it, null, Modifier.size(64.dp).clip(CircleShape)) }
            // Values appear exactly as passed; an empty string draws an empty line under its
            // title.
            titleValue(stringResource(R.string.account_first_name), firstName)
            titleValue(stringResource(R.string.account_name), displayName)
            titleValue(stringResource(R.string.account_premium_credits), premiumCredits)
            titleValue(stringResource(R.string.account_language), language)
            TextButton(onClick = { onManageSubscription() }) { Text(stringResource(R.string.account_manage_subscription)) }
            // onRestorePurchases is passed directly because it returns Unit; the other two are
            // wrapped in lambdas because their types return Any.
            TextButton(onClick = onRestorePurchases) { Text(stringResource(R.string.account_restore_purchases)) }
            TextButton(onClick = { onDeleteAccount() }) { Text(stringResource(R.string.account_delete)) }
        }
    }

    /**
     * Draws one labelled value: a smaller title in the secondary colour above a larger value in
     * the heading colour, with 8 dp above and below.
     */
    @Composable
    fun titleValue(title: String, value: String) {
        Column(Modifier.padding(vertical = 8.dp)) {
            Text(title, color = colorResource(R.color.paywall_text_secondary), fontSize = 15.sp, fontFamily = AppFontFamily)
            Text(value, color = colorResource(R.color.about_heading), fontSize = 17.sp, fontFamily = AppFontFamily)
        }
    }
}
