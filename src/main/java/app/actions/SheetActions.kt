/*
 * Draws an update prompt as a full-width card with a bold title, a divider, a message and an
 * update button at the end. The class is a composable function object, so callers pass an instance
 * where a content lambda is expected. Its only input is the click callback, which reaches the
 * button wrapped in UpdateSheetAction with kind 0. The button label comes from
 * SheetButtonLabels.updateLabel.
 */
package app.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppFontFamily

/**
 * Update sheet content: title, divider, message and an update button.
 */
internal class SheetActions(
    private val onUpdateClick: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Background comes before padding, so the colour with 5 dp rounded corners also covers the
        // 24 dp padding; spacedBy(0.dp) leaves the explicit Spacers as the only gaps.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(2131099944), RoundedCornerShape(5.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start
        ) {
            // TextAlign.Center centres lines within the Text's own width, while the column's Start
            // alignment positions the Text itself, so the centring shows only when the title
            // wraps.
            Text(
                text = stringResource(2131951785),
                style = TextStyle(
                    color = colorResource(2131099977),
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 25.sp
                )
            )
            // The Spacers give 12 dp above the divider, 15 dp below it and 40 dp before the
            // button.
            Spacer(Modifier.height(12.dp))
            // The divider draws a 2 dp line whose colour matches the background painted behind it.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(2131099953), RoundedCornerShape(1.dp)),
                thickness = 2.dp,
                color = colorResource(2131099953)
            )
            Spacer(Modifier.height(15.dp))
            Text(
                text = stringResource(2131951784),
                style = TextStyle(
                    color = colorResource(2131099974),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = AppFontFamily,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp
                )
            )
            Spacer(Modifier.height(40.dp))
            // A full-width inner column with End alignment pushes the button to the trailing edge.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // remember keyed on onUpdateClick keeps one UpdateSheetAction across
                // recompositions and builds a new one only when the callback reference changes, so
                // Button receives a stable onClick.
                val onClick = remember(onUpdateClick) { UpdateSheetAction(onUpdateClick, 0) }
                Button(
                    onClick = onClick,
                    modifier = Modifier.wrapContentSize(Alignment.Center),
                    enabled = true,
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(
                        colorResource(2131102699),
                        colorResource(2131102700)
                    ),
                    content = SheetButtonLabels.updateLabel
                )
            }
        }
    }
}
