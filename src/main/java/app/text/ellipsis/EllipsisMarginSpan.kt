/*
 * Shifts the ellipsized last line of a Layout sideways without reserving space, because
 * getLeadingMargin returns 0.
 */
package app.text.ellipsis

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

class EllipsisMarginSpan : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int {
        return 0
    }

    override fun drawLeadingMargin(
        canvas: Canvas?, paint: Paint?, x: Int, dir: Int, top: Int,
        baseline: Int, bottom: Int, text: CharSequence?, start: Int, end: Int,
        first: Boolean, layout: Layout?
    ) {
        if (layout == null || paint == null) {
            return
        }
        val currentLineNumber = layout.getLineForOffset(start)
        // Only the layout's last line is considered, and every other line draws unchanged.
        if (currentLineNumber == layout.lineCount - 1) {
            val ellipsisCount = layout.getEllipsisCount(currentLineNumber)
			if (ellipsisCount > 0) {
                // shift the ellipsized last line by its start and end offsets
                val offsetStart = EllipsisOffsets.ellipsizedLeftOffset(layout, currentLineNumber, paint)
                val offsetEnd = EllipsisOffsets.ellipsizedRightOffset(layout, currentLineNumber, paint)
                val offset = offsetStart + offsetEnd
                // The two offsets are summed, so 12f and -4f give a shift of 8f, while a sum of
                // exactly 0f skips the translate.
                if (offset != 0f) {
                    // The translation is not undone here, so later drawing on this canvas is
                    // shifted as well.
                    canvas!!.translate(offset, 0f)
                }
            }
        }
    }
}
