/*
 * Shows all of its text in bold by covering the whole string with a bold style span before passing
 * it on to the parent view, which sets the shared font.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class CreativeSDKBoldTextView extends CreativeSDKTextView {
    public CreativeSDKBoldTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void setText(CharSequence seq, TextView.BufferType type) {
        // Null text becomes an empty string, giving a span from 0 to 0; the inclusive flags
        // stretch the span over text inserted at either end.
        SpannableString spanString = new SpannableString(seq == null ? "" : seq);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        super.setText(spanString, type);
    }
}
