/*
 * Computes a ripple radius as half the diagonal of a packed size. For example, a 30 by 40 size
 * gives 25 when unbounded, and bounded adds defaultRadius converted to pixels by density.
 */
package ui.material.ripple;

import ui.geometry.FloatOffset;
import ui.geometry.PackedSize;
import ui.state.SnapshotStateFactory;
import ui.unit.DragScope;

public final class RippleUtils {
    public static final float defaultRadius = 10;

    public static final float computeRadius(DragScope density, boolean bounded, long size) {
        float halfDiagonal = FloatOffset.getDistance(SnapshotStateFactory.offsetOf(PackedSize.width(size), PackedSize.height(size))) / 2.0f;
        if (bounded) {
            return density.toPx(defaultRadius) + halfDiagonal;
        }
        return halfDiagonal;
    }
}
