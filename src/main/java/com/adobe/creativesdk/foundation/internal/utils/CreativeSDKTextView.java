/*
 * Text view that ignores the requested typeface and always sets the semi-light asset font, loading
 * it once into the shared TypefaceCache.semiLight field.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import common.TypefaceCache;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CreativeSDKTextView extends AppCompatTextView {
    public CreativeSDKTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        Context context = getContext();
        // Same lazy load as CreativeSDKEditText; after the first call every instance reuses the
        // cached Typeface.
        if (TypefaceCache.semiLight == null) {
            Typeface typeface2 = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/AdobeClean-SemiLight.otf");
            TypefaceCache.semiLight = typeface2;
        }
        super.setTypeface(TypefaceCache.semiLight);
    }
}
