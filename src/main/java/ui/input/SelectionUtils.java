/*
 * Static helpers that map gesture rectangles and touch points onto text positions and classify
 * characters for selection. computeRange hit-tests one rectangle against the session's text
 * layout, and getSelectionRange joins two such results into one packed range, start in the upper
 * 32 bits and end in the lower.
 */
package ui.input;

import ui.geometry.FloatOffset;
import ui.geometry.Rect;
import ui.layout.LayoutCoordinates;
import ui.text.ViewConfiguration;
import ui.text.layout.BidiCache;
import ui.text.layout.BidiRun;
import ui.text.layout.TextLayout;
import ui.text.layout.TextLayoutResult;
import ui.text.layout.TextRange;
import ui.text.session.InputSession;
import ui.text.session.SessionState;
import app.text.range.TextRangeFactory;

public final class SelectionUtils {
   public static final long getSelectionRange(InputSession session, Rect startRect, Rect endRect, int gran)
   {
      long startRange = computeRange(session, startRect, gran);

      long result;
      // If either rectangle misses the text the whole selection is Unspecified; the second
      // rectangle is not tested when the first misses.
      if (TextRange.isUnspecified(startRange)) {
         result = TextRange.Unspecified;
      } else {
         long endRange = computeRange(session, endRect, gran);
         if (TextRange.isUnspecified(endRange)) {
            result = TextRange.Unspecified;
         } else {
            // Union of both ranges: start (3, 7) and end (10, 15) give (3, 15).
            result = TextRangeFactory.create(Math.min((int)(startRange >> 32), (int)(endRange >> 32)), Math.max((int)(startRange & 4294967295L), (int)(endRange & 4294967295L)));
         }
      }

      return result;
   }

   public static final boolean isWordBoundary(TextLayoutResult layoutResult, int offset) {
      int line = layoutResult.lineForOffset(offset);
      boolean result;
      // Inside a line, a bidi level that differs from the previous character's gives true; at the
      // line's start or end, the boundary level is compared instead.
      if (offset != layoutResult.lineStart(line) && offset != layoutResult.lineEnd(line, false)) {
         if (layoutResult.bidiLevel(offset) != layoutResult.bidiLevel(offset - 1)) {
            result = true;
         } else {
            result = false;
         }
      } else if (layoutResult.getBoundaryLevel(offset) != layoutResult.bidiLevel(offset)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static final int getLineForOffset(TextLayout layout, long position, ViewConfiguration viewConfig) {
      // A null configuration gives zero slop. Points beyond the slop above or below the hit line,
      // or outside the layout's height, give -1; with line top 100, bottom 140 and slop 8, y from
      // 92 to 148 is accepted.
      float touchSlop = viewConfig != null ? viewConfig.touchSlop() : 0.0F;
      int line = layout.getLineForVertical(FloatOffset.y(position));
      if (!(FloatOffset.y(position) < layout.getLineTop(line) - touchSlop) && !(FloatOffset.y(position) > layout.getLineBottom(line) + touchSlop) && !(FloatOffset.y(position) < -touchSlop) && !(FloatOffset.y(position) > layout.height + touchSlop)) {
         return line;
      } else {
         return -1;
      }
   }

   public static final long computeRange(InputSession session, final Rect rect, int granularity) {

      SessionState state = session.getState();
      TextLayoutResult layoutResult;
      TextLayout layout;
      if (state != null && (layoutResult = state.layoutResult) != null) {
         layout = layoutResult.layout;
      } else {
         layout = null;
      }
      LayoutCoordinates coordinates = session.getLayoutCoordinates();
      BidiRun strategy = BidiCache.Companion.Default;
      long range;
      // Without a layout result or layout coordinates there is nothing to hit-test, so the range
      // is Unspecified.
      if (layout != null && coordinates != null) {

         range = layout.getOffsetForPosition(
                 rect.toLocal(coordinates.localPosition(0L)),
                 granularity,
                 strategy
         );
      } else {
         range = TextRange.Unspecified;
      }
      return range;
   }

   public static final boolean isWordCharType(int ch) {
      int type = Character.getType(ch);
      boolean result;
      // True only for the seven punctuation categories: connector, dash, start, end,
      // initial-quote, final-quote and other punctuation.
      if (type != 23 && type != 20 && type != 22 && type != 30 && type != 29 && type != 24 && type != 21) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   public static final boolean isWhitespaceChar(int ch) {
      // Adds the no-break space U+00A0, which Character.isWhitespace excludes.
      return Character.isWhitespace(ch) || ch == 160;
   }

   public static final boolean isSelectableSpace(int ch) {
      if (isWhitespaceChar(ch)) {
         int type = Character.getType(ch);
         // Excludes line separators, paragraph separators and the newline character.
         if (type != 14 && type != 13 && ch != 10) {
            return true;
         }
      }

      return false;
   }
}
