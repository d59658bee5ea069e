/*
 * Two-argument function that redraws PaywallComponents.FullScreenLoader with the Composer given as
 * its first argument; the second argument is ignored.
 */
package paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaU implements Function2 {
    public final int width;

    public ComposeLambdaU(int width) {
        super();
        this.width = width;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        // The width field serves as the changed-flags value, with its lowest bit set first, e.g. 2
        // becomes 3.
        PaywallComponents.FullScreenLoader(RecomposeScopeImplKt.updateChangedFlags(this.width | 1), composer);
        return Unit.INSTANCE;
    }
}
