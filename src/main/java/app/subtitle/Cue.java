/*
 * Holds one immutable subtitle cue, either text or a bitmap, with its layout values: alignments,
 * line and position with their types and anchors, size, text size, bitmap height, window color,
 * vertical type and shear. The constructor requires exactly one of text and bitmap and copies the
 * text into an immutable form. buildUpon copies every field into a Builder whose build calls the
 * same constructor, so edited copies pass the same check. equals and hashCode cover all seventeen
 * fields.
 */
package app.subtitle;

import android.graphics.Bitmap;
import android.text.Layout;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import java.util.Objects;

import app.util.SubtitleFlags;

public final class Cue {
    static {
        // The results of these calls are not kept.
        new Cue("", null, null, null, -Float.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, -Float.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, false, -16777216, Integer.MIN_VALUE, 0.0f);
        // fieldKey is called for indexes 0 through 18, but not in numeric order: 17 follows 0, and
        // 18 follows 3.
        SubtitleFlags.fieldKey(0);
        SubtitleFlags.fieldKey(17);
        SubtitleFlags.fieldKey(1);
        SubtitleFlags.fieldKey(2);
        SubtitleFlags.fieldKey(3);
        SubtitleFlags.fieldKey(18);
        SubtitleFlags.fieldKey(4);
        SubtitleFlags.fieldKey(5);
        SubtitleFlags.fieldKey(6);
        SubtitleFlags.fieldKey(7);
        SubtitleFlags.fieldKey(8);
        SubtitleFlags.fieldKey(9);
        SubtitleFlags.fieldKey(10);
        SubtitleFlags.fieldKey(11);
        SubtitleFlags.fieldKey(12);
        SubtitleFlags.fieldKey(13);
        SubtitleFlags.fieldKey(14);
        SubtitleFlags.fieldKey(15);
        SubtitleFlags.fieldKey(16);
    }

    public final float bitmapHeight;
    public final int lineAnchor;
    public final int lineType;
    public final float position;
    public final int positionAnchor;
    public final float size;
    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final float textSize;
    public final int textSizeType;
    public final Layout.Alignment multiRowAlignment;
    public final float line;
    public final Bitmap bitmap;
    public final int verticalType;
    public final float shearDegrees;
    public final boolean windowColorSet;
    public final int windowColor;

    public Cue(CharSequence charSequence, Layout.Alignment multiRowAlignment, Layout.Alignment textAlignment, Bitmap bitmap, float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType, float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor, int verticalType, float shearDegrees) {
        // Text and bitmap exclude each other. Null text with a null bitmap fails with
        // NullPointerException from getClass, and non-null text with a bitmap throws
        // IllegalArgumentException.
        if (charSequence == null) {
            bitmap.getClass();
        } else if (bitmap != null) {
            throw new IllegalArgumentException();
        }
        // Spanned text becomes a SpannedString that keeps its spans but not later edits to the
        // source. Other text, such as a StringBuilder, becomes a String snapshot. A bitmap cue
        // keeps null text.
        if (charSequence instanceof Spanned) {
            this.text = SpannedString.valueOf(charSequence);
        } else if (charSequence != null) {
            this.text = charSequence.toString();
        } else {
            this.text = null;
        }
        this.multiRowAlignment = multiRowAlignment;
        this.textAlignment = textAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.verticalType = verticalType;
        this.shearDegrees = shearDegrees;
    }

    /**
     * Copies all seventeen fields, so building an untouched Builder gives a Cue equal to this one.
     * To switch between text and bitmap, clear one before build or the constructor throws.
     */
    public final Builder buildUpon() {
        Builder builder = new Builder();
        builder.text = this.text;
        builder.bitmap = this.bitmap;
        builder.multiRowAlignment = this.multiRowAlignment;
        builder.textAlignment = this.textAlignment;
        builder.line = this.line;
        builder.lineType = this.lineType;
        builder.lineAnchor = this.lineAnchor;
        builder.position = this.position;
        builder.positionAnchor = this.positionAnchor;
        builder.textSizeType = this.textSizeType;
        builder.textSize = this.textSize;
        builder.size = this.size;
        builder.bitmapHeight = this.bitmapHeight;
        builder.windowColorSet = this.windowColorSet;
        builder.windowColor = this.windowColor;
        builder.verticalType = this.verticalType;
        builder.shearDegrees = this.shearDegrees;
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so an object of any other class is never equal.
        if (obj != null && Cue.class == obj.getClass()) {
            Cue cue = (Cue) obj;
            // Text is compared by characters with TextUtils.equals, bitmaps by pixel content with
            // sameAs, and floats with ==. A Cue holding a NaN float therefore equals only itself,
            // through the identity check above.
            if (TextUtils.equals(this.text, cue.text) && this.multiRowAlignment == cue.multiRowAlignment && this.textAlignment == cue.textAlignment && ((this.bitmap == null ? cue.bitmap == null : cue.bitmap != null && this.bitmap.sameAs(cue.bitmap)) && this.line == cue.line && this.lineType == cue.lineType && this.lineAnchor == cue.lineAnchor && this.position == cue.position && this.positionAnchor == cue.positionAnchor && this.size == cue.size && this.bitmapHeight == cue.bitmapHeight && this.windowColorSet == cue.windowColorSet && this.windowColor == cue.windowColor && this.textSizeType == cue.textSizeType && this.textSize == cue.textSize && this.verticalType == cue.verticalType && this.shearDegrees == cue.shearDegrees)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object[] values;
        CharSequence charSequence = this.text;
        Float lineValue = this.line;
        Integer lineTypeValue = this.lineType;
        values = new Object[]{charSequence, this.multiRowAlignment, this.textAlignment, this.bitmap, lineValue, lineTypeValue, this.lineAnchor, this.position, this.positionAnchor, this.size, this.bitmapHeight, this.windowColorSet, this.windowColor, this.textSizeType, this.textSize, this.verticalType, this.shearDegrees};
        // Hashes the same seventeen fields that equals compares, with the float and int values
        // boxed.
        return Objects.hash(values);
    }

    /**
     * Fields start at Java defaults, null text and bitmap and zeros. A new Builder must get text
     * or a bitmap before build, or the constructor throws NullPointerException.
     */
    public static final class Builder {
        public CharSequence text;
        public Bitmap bitmap;
        public Layout.Alignment multiRowAlignment;
        public Layout.Alignment textAlignment;
        public float line;
        public int lineType;
        public int lineAnchor;
        public float position;
        public int positionAnchor;
        public int textSizeType;
        public float textSize;
        public float size;
        public float bitmapHeight;
        public boolean windowColorSet;
        public int windowColor;
        public int verticalType;
        public float shearDegrees;

        /**
         * Runs the full constructor, so the text-or-bitmap rule and the text copy apply to every
         * built Cue.
         */
        public final Cue build() {
            return new Cue(text, multiRowAlignment, textAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, shearDegrees);
        }
    }
}
