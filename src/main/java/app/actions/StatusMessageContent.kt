/*
 * Function object that renders status content through HomeScreenKt.showStatusContent with the
 * stored status, message and close callback. The incoming changed value is ignored; flags with its
 * lowest bit set is passed through ComposerUtils.updateChangedFlags.
 */
package app.actions

import androidx.compose.runtime.Composer
import app.common.ComposerUtils
import com.adobe.firefly.home.DownloadState
import com.adobe.firefly.home.HomeScreenKt

/**
 * Status message content composable wrapper.
 */
internal class StatusMessageContent(
    private val status: DownloadState,
    private val message: String,
    private val onCrossButtonClick: () -> Unit,
    private val flags: Int
) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        HomeScreenKt.showStatusContent(
            status, message, onCrossButtonClick,
            composer, ComposerUtils.updateChangedFlags(flags or 1)
        )
    }
}
