/*
 * Base for ripple indications. It keeps the bounded flag and a StateLayer built from the given
 * state holder, and leaves adding and removing a ripple per press to subclasses.
 */
package ui.material.ripple;

import ui.annotation.ApiMarker;
import ui.foundation.IndicationHandler;
import ui.interaction.PressInteractions;
import ui.runtime.MutableStateHolder;
import ui.util.StateReader;

@ApiMarker
public abstract class RippleIndication implements IndicationHandler {
    public final boolean bounded;
    public final StateLayer state;

    public RippleIndication(boolean bounded, MutableStateHolder mutableStateHolder) {
        this.bounded = bounded;
        this.state = new StateLayer(new StateReader(3, mutableStateHolder), bounded);
    }

    public abstract void addRipple(PressInteractions.Press press);

    public abstract void removeRipple(PressInteractions.Press press);
}
