/*
 * Draws a dismissible card: an image banner with rounded top corners sits above a text panel with
 * rounded bottom corners. Both are 313 dp wide, so together they read as one card. The panel holds
 * a title, a body text and a dismiss text button at the bottom end. Only onDismiss comes from
 * outside; the text, colours and image come from resources, and the button label comes from
 * SheetButtonLabels.dismissLabel.
 */
package app.actions

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppFontFamily

/**
 * Sheet body composable wrapper.
 */
internal class SheetBody(
    private val onDismiss: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Box {
            // The outer column's background sits behind both the image and the panel, so that
            // colour shows at their rounded corners; align(Center) centres the column in the
            // enclosing Box.
            Column(
                modifier = Modifier
                    .background(colorResource(2131100596))
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The image uses the same string resource as the first text for its content
                // description; the clip rounds only the top corners, to match the panel's rounded
                // bottom corners.
                Image(
                    painter = painterResource(2131231077),
                    contentDescription = stringResource(2131951709),
                    modifier = Modifier
                        .width(313.dp)
                        .height(176.dp)
                        .clip(RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp))
                )
                // Background comes before padding, so the colour with rounded bottom corners spans
                // the full 313 dp, including the 24 dp padding.
                Column(
                    modifier = Modifier
                        .width(313.dp)
                        .background(
                            colorResource(2131099944),
                            RoundedCornerShape(0.dp, 0.dp, 16.dp, 16.dp)
                        )
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(2131951709),
                        color = colorResource(2131099977),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = AppFontFamily,
                        lineHeight = 31.2.sp
                    )
                    Spacer(Modifier.height(20.dp))
                    Text(
                        text = stringResource(2131951710),
                        color = colorResource(2131099974),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = AppFontFamily,
                        lineHeight = 21.25.sp
                    )
                    Spacer(Modifier.height(20.dp))
                    // The Row's 16 dp top padding adds to the 20 dp Spacer before it, leaving 36
                    // dp above the button.
                    Row(modifier = Modifier.padding(top = 16.dp)) {
                        // Pushes the button to the end of the row
                        Spacer(Modifier.weight(1f))
                        // remember keyed on onDismiss keeps the same wrapper lambda across
                        // recompositions until the callback reference changes.
                        val onClick = remember(onDismiss) { { onDismiss() } }
                        // The colours set both the content and the container; the label composable
                        // is shared through SheetButtonLabels.
                        TextButton(
                            onClick = onClick,
                            colors = ButtonDefaults.textButtonColors(
                                contentColor = colorResource(2131102700),
                                containerColor = colorResource(2131102677)
                            ),
                            content = SheetButtonLabels.dismissLabel
                        )
                    }
                }
            }
        }
    }
}
