/*
 * StateNotifier listener that only keeps a reference to its host ButtonStateHolder and declares no
 * methods of its own.
 */
package app.checkable;

import listeners.StateNotifier;

public final class CheckableButtonHolder implements StateNotifier.Listener {

    public final ButtonStateHolder host;

    public CheckableButtonHolder(final ButtonStateHolder host) {
        this.host = host;
    }

}
