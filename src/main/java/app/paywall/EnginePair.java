/*
 * Holds two NglProfile references in public final fields that the constructor assigns once.
 */
package app.paywall;

import com.adobe.creativesdk.foundation.adobeinternal.ngl.NglProfile;

public final class EnginePair {

    public final NglProfile first;
    public final NglProfile second;

    public EnginePair(final NglProfile first, final NglProfile second) {
        this.first = first;
        this.second = second;
    }
}
