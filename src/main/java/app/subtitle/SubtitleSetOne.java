/*
 * SubtitleSet whose class setup calls fieldKey for indexes 0 and 1.
 */
package app.subtitle;

import app.util.SubtitleFlags;

public final class SubtitleSetOne implements SubtitleSet {
    static {
        SubtitleFlags.fieldKey(0);
        SubtitleFlags.fieldKey(1);
    }

    public SubtitleSetOne() {
    }
}
