/*
 * Tells an editor which stylus handwriting gestures it accepts and which of them support previews.
 */
package ui.input;

import android.view.inputmethod.DeleteGesture;
import android.view.inputmethod.DeleteRangeGesture;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InsertGesture;
import android.view.inputmethod.JoinOrSplitGesture;
import android.view.inputmethod.RemoveSpaceGesture;
import android.view.inputmethod.SelectGesture;
import android.view.inputmethod.SelectRangeGesture;

import java.util.List;
import java.util.Set;

import app.network2.ConnectivityMonitor;
import app.strings.StringListKt;

public final class HandwritingCapabilities {
   public static final HandwritingCapabilities INSTANCE = new HandwritingCapabilities();

   public final void setSupportedGestures(EditorInfo editorInfo) {
      // All seven gesture types are accepted: select, delete, their range forms, join-or-split,
      // insert and remove-space.
      List supportedGestures = StringListKt.asList(new Class[]{SelectGesture.class, DeleteGesture.class, SelectRangeGesture.class, DeleteRangeGesture.class, JoinOrSplitGesture.class, InsertGesture.class, RemoveSpaceGesture.class});
      editorInfo.setSupportedHandwritingGestures((List)supportedGestures);
      // Previews are offered only for the four select and delete gestures, single and range; the
      // other three get no preview.
      Set supportedGesturePreviews = ConnectivityMonitor.createOrderedSet(new Class[]{SelectGesture.class, DeleteGesture.class, SelectRangeGesture.class, DeleteRangeGesture.class});
      editorInfo.setSupportedHandwritingGesturePreviews(supportedGesturePreviews);
   }
}
