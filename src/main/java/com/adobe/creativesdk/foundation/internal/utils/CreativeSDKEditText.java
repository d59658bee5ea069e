/*
 * Edit field that ignores the typeface it is asked for and always sets the one semi-light font
 * from the app assets, cached in TypefaceCache.semiLight.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import common.TypefaceCache;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class CreativeSDKEditText extends EditText {

    public CreativeSDKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        super.setEllipsize(where);
    }

    @Override
    public void setTypeface(Typeface tf) {
        Context ctx = getContext();

        // Loaded only on first use; CreativeSDKTextView shares the same static field, so whichever
        // view sets a typeface first loads the font for both.
        if (TypefaceCache.semiLight == null) {
            Typeface regularFont = Typeface.createFromAsset(ctx.getResources().getAssets(), "fonts/AdobeClean-SemiLight.otf");
            TypefaceCache.semiLight = regularFont;
        }

        super.setTypeface(TypefaceCache.semiLight);
    }

}
