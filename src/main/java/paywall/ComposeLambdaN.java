/*
 * Two-argument function that redraws PaywallComponents.BulletPoint with the stored bits, using the
 * Composer given as its first argument.
 */
package paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaN implements Function2 {

  public final int bits;
  public final int mask;

  public ComposeLambdaN(int bits, int mask) {
    this.bits = bits;
    this.mask = mask;
  }

  @Override
  public final Object invoke(Object composerArg, Object b) {
    Composer composer = (Composer) composerArg;
    // Sets the lowest bit of mask, e.g. 4 becomes 5, before updateChangedFlags converts it; the
    // second argument is unused.
    int flags = mask | 1;
    int token = RecomposeScopeImplKt.updateChangedFlags(flags);
    PaywallComponents.BulletPoint(bits, composer, token);
    return Unit.INSTANCE;
  }
}
