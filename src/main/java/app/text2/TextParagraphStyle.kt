/*
 * Immutable value holding a paragraph's text, spans and layout settings. equals and hashCode both
 * work over all fourteen constructor properties.
 */
package app.text2

import k0.p_2

class TextParagraphStyle(
    val text: String,
    val spans: List<TextSpan>,
    val maxLines: Int,
    val fontFamily: p_2?,
    val lineHeight: Float,
    val textColor: p_2?,
    val paddingStart: Float,
    val paddingEnd: Float,
    val textAlign: Int,
    val overflow: Int,
    val marginTop: Float,
    val marginBottom: Float,
    val marginStart: Float,
    val marginEnd: Float
) : ParagraphStyleBase() {
    /**
     * Two instances are equal only when their runtime class matches and every property matches.
     * spans are compared with List equality, so element order and each span's own equals both
     * count.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        // Requiring the exact class means a subclass instance never equals a plain
        // TextParagraphStyle.
        if (this::class != other::class) return false

        other as TextParagraphStyle

        if (text != other.text) return false
        if (fontFamily != other.fontFamily) return false
        if (lineHeight != other.lineHeight) return false
        if (textColor != other.textColor) return false
        if (paddingStart != other.paddingStart) return false
        if (paddingEnd != other.paddingEnd) return false
        if (textAlign != other.textAlign) return false
        if (overflow != other.overflow) return false
        if (marginTop != other.marginTop) return false
        if (marginBottom != other.marginBottom) return false
        if (marginStart != other.marginStart) return false
        if (marginEnd != other.marginEnd) return false
        if (maxLines != other.maxLines) return false
        if (spans != other.spans) return false

        return true
    }

    /**
     * Folds the same fourteen properties that equals checks, in a different order, each step
     * computing result = 31 × result + the property's hash. fontFamily and textColor contribute 0
     * when null, so two styles differing only in which one is null can still hash alike.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + spans.hashCode()  // Use deep hash for spans
        result = 31 * result + (fontFamily?.hashCode() ?: 0)
        result = 31 * result + lineHeight.hashCode()
        result = 31 * result + (textColor?.hashCode() ?: 0)
        result = 31 * result + paddingStart.hashCode()
        result = 31 * result + paddingEnd.hashCode()
        result = 31 * result + textAlign.hashCode()
        result = 31 * result + overflow.hashCode()
        result = 31 * result + marginTop.hashCode()
        result = 31 * result + marginBottom.hashCode()
        result = 31 * result + marginStart.hashCode()
        result = 31 * result + marginEnd.hashCode()
        result = 31 * result + maxLines.hashCode()
        return result
    }
}
