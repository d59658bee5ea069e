/*
 * Tests whether a point lies in a Rect with all four edges inclusive; for left 0 and right 10, x =
 * 10 counts as inside.
 */
package ui.input;

import ui.geometry.Rect;

public final class BoundsUtil
{
    public static final boolean containsPoint(Rect region, float pointX, float pointY) {
       float left = region.left;
       boolean result;
       if (pointX <= region.right && left <= pointX && pointY <= region.bottom && region.top <= pointY) {
          result = true;
       } else {
          result = false;
       }
       return result;
    }
}
