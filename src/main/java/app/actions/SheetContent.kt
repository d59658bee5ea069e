/*
 * Function object that renders the bottom sheet by calling HomeScreenKt.showBottomSheet with the
 * stored sheet state, dismiss callback and content. The changed argument is ignored; flags with
 * its lowest bit set goes through ComposerUtils.updateChangedFlags instead.
 */
package app.actions

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.common.ComposerUtils
import com.adobe.firefly.home.HomeScreenKt

/**
 * Sheet content composable wrapper.
 */
internal class SheetContent(
    private val sheetState: SheetState,
    private val dismissCallback: () -> Unit,
    private val content: @Composable () -> Unit,
    private val flags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        HomeScreenKt.showBottomSheet(
            sheetState, dismissCallback, content,
            composer, ComposerUtils.updateChangedFlags(flags or 1)
        )
    }
}
