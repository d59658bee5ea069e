package app.paywall;

import com.adobe.creativesdk.foundation.adobeinternal.ngl.e_2;

/**
 * Holds two values; both fields are final and set once.
 */
public final class EnginePair {

    public final e_2 first;
    public final e_2 second;

    public EnginePair(final e_2 first, final e_2 second) {
        this.first = first;
        this.second = second;
    }
}
