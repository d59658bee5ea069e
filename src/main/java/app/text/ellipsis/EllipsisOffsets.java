/*
 * Computes horizontal corrections for ellipsized lines of an Android Layout whose text runs past
 * the layout's edge. Each method returns 0 unless the line is ellipsized, has the expected
 * paragraph direction and actually overflows. Otherwise it measures the kept text plus the "…"
 * glyph with the given Paint and derives the shift, using half the free space for centered
 * alignment and all of it otherwise.
 */
package app.text.ellipsis;

import app.text.shared.LoggerHolder;
import app.text.shared.ReportTarget;

import android.graphics.Paint;
import android.text.Layout;

public final class EllipsisOffsets {
    // Offset for a left-to-right ellipsized line whose left edge lies before the layout start.
    public static final float ellipsizedLeftOffset(Layout layout, int lineIndex, Paint paint) {
        float lineLeft = layout.getLineLeft(lineIndex);
        ReportTarget targetInfo = LoggerHolder.targetInfo;
        // A direction of 1 is left-to-right, and the line only needs correcting when its left edge
        // is negative.
        if (layout.getEllipsisCount(lineIndex) <= 0 || layout.getParagraphDirection(lineIndex) != 1 || lineLeft >= 0.0f) {
            return 0.0f;
        }
        // The horizontal position of the first ellipsized character, minus the line's left edge,
        // gives the width of the text that stays visible.
        float primaryHorizontal = layout.getPrimaryHorizontal(layout.getEllipsisStart(lineIndex) + layout.getLineStart(lineIndex)) - lineLeft;
        float measureText = paint.measureText("…") + primaryHorizontal;
        // With width 100, lineLeft -20, kept text 60 and an ellipsis of 10, the total is 70.
        // Centered alignment gives (100 - 70) / 2 + 20 = 35, and any other alignment gives 100 -
        // 70 + 20 = 50.
        return (layout.getParagraphAlignment(lineIndex) == Layout.Alignment.ALIGN_CENTER ? (layout.getWidth() - measureText) / 2.0f : layout.getWidth() - measureText) + Math.abs(lineLeft);
    }

    // Offset for a right-to-left ellipsized line whose right edge lies beyond the layout width.
    public static final float ellipsizedRightOffset(Layout layout, int lineIndex, Paint paint) {
        ReportTarget targetInfo = LoggerHolder.targetInfo;
        // A direction of -1 is right-to-left, and a correction is needed only when the line's
        // right edge exceeds the layout width.
        if (layout.getEllipsisCount(lineIndex) <= 0 || layout.getParagraphDirection(lineIndex) != -1 || layout.getWidth() >= layout.getLineRight(lineIndex)) {
            return 0.0f;
        }
        float primaryHorizontal = layout.getPrimaryHorizontal(layout.getEllipsisStart(lineIndex) + layout.getLineStart(lineIndex));
        float lineRight = layout.getLineRight(lineIndex) - primaryHorizontal;
        float measureText = paint.measureText("…") + lineRight;
        // With width 100, lineRight 130, the ellipsis starting at 70 and an ellipsis width of 10,
        // the total is 70. Centered alignment gives -30 - 15 = -45, and any other alignment gives
        // -30 - 30 = -60, so the result shifts the line left.
        return layout.getParagraphAlignment(lineIndex) == Layout.Alignment.ALIGN_CENTER ? (layout.getWidth() - layout.getLineRight(lineIndex)) - ((layout.getWidth() - measureText) / 2.0f) : (layout.getWidth() - layout.getLineRight(lineIndex)) - (layout.getWidth() - measureText);
    }
}
