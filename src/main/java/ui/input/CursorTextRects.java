/*
 * Adds one text rect per layout line from the line at bounds.top through the line at
 * bounds.bottom, each spanning that line's left, right, top and bottom.
 */
package ui.input;

import android.view.inputmethod.CursorAnchorInfo;

import ui.geometry.Rect;
import ui.text.layout.TextLayoutResult;
import app.userprofile.bundle.TextRectBuilder;

public final class CursorTextRects {

   public static final CursorAnchorInfo.Builder addTextRects(CursorAnchorInfo.Builder builder, TextLayoutResult layoutResult, Rect bounds) {
      // Empty bounds add nothing and return the builder unchanged.
      if (!bounds.isEmpty()) {
         int lineStart = layoutResult.layout.getLineForVertical(bounds.top);
         int lineEnd = layoutResult.layout.getLineForVertical(bounds.bottom);
         if (lineStart <= lineEnd) {
            while(true) {

               float left = layoutResult.getLineLeft(lineStart);
               float top = layoutResult.layout.getLineTop(lineStart);
               float right = layoutResult.getLineRight(lineStart);
               float bottom = layoutResult.layout.getLineBottom(lineStart);
               TextRectBuilder.addTextRect(builder, left, top, right, bottom);
               if (lineStart == lineEnd) {
                  break;
               }

               ++lineStart;
            }
         }
      }

      return builder;
   }
}
