/*
 * Holds an empty TransitionHost instance and a helper that rejects unsupported content types.
 */
package app.imaging;

import app.model.TaskOperation;
import app.transition.TransitionHost;

public final class ImageTypes {

    public static final TransitionHost EMPTY_TYPE_HANDLER = new TransitionHost() {
    };

    /**
     * Always throws IllegalArgumentException naming the type and pointing to
     * androidx.compose.foundation.Image; it never returns normally.
     */
    public static final void throwUnsupportedType(String type) {
        String supportedTypesAdvice = TaskOperation.concat("If you wish to display this ", type, ", use androidx.compose.foundation.Image.");
        throw new IllegalArgumentException("Unsupported type: " + type + ". " + supportedTypesAdvice);
    }
}
