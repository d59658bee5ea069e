/*
 * Shared default values: zero for ints, and a long packed from four zero components.
 */
package app.imaging;

import app.model.ComposerUtils;

public final class Constants {
    public static final int DEFAULT_INT = 0;
    public static final long DEFAULT_LONG = ComposerUtils.pack(0, 0, 0, 0);
}
