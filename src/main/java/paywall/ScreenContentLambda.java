/*
 * Two-argument function that redraws PaywallComponents.FeatureRow with four stored ints and the
 * Composer given as its first argument; the second argument is ignored.
 */
package paywall;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2 {
    public final int width;

    public final int height;

    public final int m;

    public final int x;

    public final int y;

    public ScreenContentLambda(int width, int height, int m, int x, int y) {
        super();
        this.width = width;
        this.height = height;
        this.m = m;
        this.x = x;
        this.y = y;
    }

    @Override
    public final Object invoke(Object oval1, Object oval2) {
        Composer composer = (Composer)oval1;
        // Only y feeds the changed flags, with its lowest bit set first (y 6 gives 7); width,
        // height, m and x go to FeatureRow unchanged.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.y | 1);
        PaywallComponents.FeatureRow(width, height, m, x, composer, changed);
        return Unit.INSTANCE;
    }
}
