/*
 * Holds shared state: an atomic reference to a CoroutineScope that starts empty, and a snapshot
 * float state that starts at 0.
 */
package ui.input;

import java.util.concurrent.atomic.AtomicReference;

import app.snapshot.MutableFloatState;
import app.snapshot.SnapshotStateFactory;
import coroutine.CoroutineScope;

public final class StateHolder
{
    public final AtomicReference<CoroutineScope> session;
    public final MutableFloatState density;

    public StateHolder() {
        this.session = new AtomicReference(null);
        this.density = SnapshotStateFactory.mutableFloatStateOf(0.0F);
    }

}
