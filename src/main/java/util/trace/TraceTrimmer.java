/*
 * Caps stack traces at 1024 frames; a longer trace keeps its first 512 and last 512 frames, while
 * one at or under the cap is returned as the same array.
 */
package util.trace;

public final class TraceTrimmer implements TraceLimiter
{
   public final int maxFrames;

   public TraceTrimmer() {
      this.maxFrames = 1024; //1k frames
   }

   @Override
   public final StackTraceElement[] trim(StackTraceElement[] elements)
   {
      if (elements.length <= this.maxFrames) {
         return elements;
      } else {

         // Keeps the head and the tail of an oversized trace
         StackTraceElement[] result = new StackTraceElement[this.maxFrames];
         // The head would take the extra frame if maxFrames were odd; a 3000-frame trace keeps
         // frames 0 to 511 and 2488 to 2999.
         int firstSlice = this.maxFrames - (this.maxFrames /2);

         System.arraycopy(elements, 0, result, 0, firstSlice);
         System.arraycopy(elements, elements.length - this.maxFrames / 2, result, firstSlice, this.maxFrames / 2);

          return result;
      }
   }

}
