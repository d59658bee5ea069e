/*
 * Sizes a replacement span from the paint's font metrics. getSize divides the line height (descent
 * minus ascent) by the rasterizer's glyph height to get a scale, multiplies the space width by
 * that scale, and stores both the scale and the width in fields. It then copies the paint's
 * vertical metrics into the caller's metrics object, so the line is laid out around the span.
 */
package app.font

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.style.ReplacementSpan

abstract class RasterizedSpan(
    rasterizer: GlyphRasterizer?,
) : ReplacementSpan() {

    /**
     * A null rasterizer fails at construction with a NullPointerException rather than later in
     * getSize.
     */
    private val rasterizer: GlyphRasterizer =
        rasterizer ?: throw NullPointerException("rasterizer cannot be null")
    private val fontMetrics = Paint.FontMetricsInt()

    private var scaledWidth: Short = -1
    private var scale: Float = 1f

    final override fun getSize(
        paint: Paint,
        @SuppressLint("UnknownNullness") text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val fontMetrics = fontMetrics
        paint.getFontMetricsInt(fontMetrics)
        val height = 1.0f * Math.abs(fontMetrics.descent - fontMetrics.ascent)
        // For example, ascent -40 and descent 10 give a height of 50; with a glyph height of 25
        // the scale is 2, so a space width of 12 becomes 24 pixels.
        scale = height / rasterizer.metadataItem().getYPT()
        // the glyph height is read again; the value is not kept
        rasterizer.metadataItem().getYPT()
        // toInt truncates toward zero, so 23.9 becomes 23.
        val oldScaledWidth = (rasterizer.metadataItem().getSpaceXPT() * scale).toInt()
        scaledWidth = oldScaledWidth.toShort()

        // fm may be null when the caller wants only the width, and then no metrics are copied.
        fm?.let {
            it.ascent = fontMetrics.ascent
            it.descent = fontMetrics.descent
            it.top = fontMetrics.top
            it.bottom = fontMetrics.bottom
        }
        return scaledWidth.toInt()
    }
}
