/*
 * SubtitleSet whose class setup calls fieldKey for indexes 0, 1 and 2.
 */
package app.subtitle;

import app.util.SubtitleFlags;

public final class SubtitleSetTwo implements SubtitleSet {
    static {
        SubtitleFlags.fieldKey(0);
        SubtitleFlags.fieldKey(1);
        SubtitleFlags.fieldKey(2);
    }

    public SubtitleSetTwo() {
    }
}
