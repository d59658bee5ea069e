/*
 * Renders the supplied composable inside a Column styled as a modal sheet's content area, with a
 * shadow, top-only rounded corners, padding and a background. It implements a composable function
 * of ColumnScope, so an instance can be passed where a sheet expects its content lambda; the
 * incoming scope is not used.
 */
package app.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

/**
 * Modal sheet content layout wrapper.
 */
internal class ModalSheetContent(
    private val content: @Composable () -> Unit
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // Modifier order matters here: the shadow comes before the clip and gets no shape of its
        // own, so it uses the default rectangle, and because padding precedes background the
        // colour fills only the area inside the 16/6/16/22 dp padding.
        Column(
            modifier = Modifier
                .shadow(
                    elevation = 20.dp,
                    spotColor = colorResource(2131100628),
                    ambientColor = colorResource(2131100628)
                )
                .clip(RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp))
                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 22.dp)
                .background(colorResource(2131100624)),
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}
