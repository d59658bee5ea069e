package common;

import android.graphics.Typeface;

/** The font of the SDK's text views, loaded from assets by the first of them. */
public final class TypefaceCache {
    public static Typeface semiLight;
}
