/*
 * Returns a new, empty EditorBoundsInfo.Builder on each call.
 */
package ui.input;

import android.view.inputmethod.EditorBoundsInfo;

public final class EditorBoundsBuilder {
   public static EditorBoundsInfo.Builder newBuilder() {
      return new EditorBoundsInfo.Builder();
   }
}
