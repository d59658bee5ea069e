/*
 * Fans one handwriting event out to several listeners, calling each in array order with the same
 * scope; an exception from one listener stops the ones after it.
 */
package ui.input;

import ui.text.handwriting.HandwritingEvent;
import ui.text.handwriting.HandwritingEventScope;

public final class CompositeListener implements HandwritingEvent {
    public final HandwritingEvent[] listeners;

    public CompositeListener(HandwritingEvent[] listeners) {
        this.listeners = listeners;
    }

    @Override
    public final void onEvent(HandwritingEventScope scope) {
        HandwritingEvent[] listeners = this.listeners;

        int count = listeners.length;

        for(int i = 0; i < count; ++i) {
            HandwritingEvent listener = listeners[i];
            listener.onEvent(scope);
        }

    }
}
