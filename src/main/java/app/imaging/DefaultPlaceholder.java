/*
 * Exposes one static-local holder whose default value comes from DefaultValueFactory.INSTANCE.
 */
package app.imaging;

import app.runtime.StaticLocal;

public final class DefaultPlaceholder {
    public static final StaticLocal PLACEHOLDER = new StaticLocal(DefaultValueFactory.INSTANCE);
}
