/*
 * Two-argument function that redraws PaywallComponents.ErrorContent with the Composer given as its
 * first argument; the second argument is ignored.
 */
package paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaX implements Function2 {
   public final int width;

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // The width field serves as the changed-flags value, with its lowest bit set first, e.g. 0
      // becomes 1.
      PaywallComponents.ErrorContent(RecomposeScopeImplKt.updateChangedFlags(this.width | 1), composer);
      return Unit.INSTANCE;
   }

   public ComposeLambdaX(int width) {
      super();
      this.width = width;
   }
}
