/*
 * Sets the builder's EditorBoundsInfo, using the same rect converted to an Android rect as both
 * editor bounds and handwriting bounds, then returns the builder.
 */
package ui.input;

import android.view.inputmethod.CursorAnchorInfo;

import ui.geometry.Rect;
import ui.geometry.AndroidRectConverter;

public final class CursorBoundsInfo {
   public static final CursorAnchorInfo.Builder addEditorBounds(CursorAnchorInfo.Builder builder, Rect rect) {
      var editorBoundsInfo = EditorBoundsBuilder.newBuilder().setEditorBounds(AndroidRectConverter.toAndroidRect(rect)).setHandwritingBounds(AndroidRectConverter.toAndroidRect(rect)).build();
      return builder.setEditorBoundsInfo(editorBoundsInfo);
   }
}
