package app.actions

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.adobe.firefly.R

/**
 * The button labels of the update sheet (SheetActions) and of the prompt card (SheetBody).
 */
internal object SheetButtonLabels {
    val updateLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.home_update)) }
    val dismissLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.ok)) }
}
