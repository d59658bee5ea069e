/*
 * One-argument function whose kind picks the result: kind 0 returns Unit, and any other kind
 * returns whether the argument is null, e.g. kind 1 with null gives true.
 */
package paywall;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NullCheckLambda implements Function1 {
   public final int kind;

   public NullCheckLambda(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0:
         return Unit.INSTANCE;
      default:
         boolean isNull = false;
         if(value == null) {
            isNull = true;
         }

         // Boxed to Boolean because invoke returns Object.
         return isNull;
      }
   }
}
