/*
 * Callback with a single notification that a ripple changed.
 */
package ui.material.ripple;

public interface RippleListener {
    void onRippleChanged();
}
