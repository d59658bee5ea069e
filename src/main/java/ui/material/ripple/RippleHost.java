/*
 * Ripple that builds a RippleInstance bound to the ViewGroup container found from the
 * composition's current View. The instance is kept in the composer across recompositions until an
 * input changes.
 */
package ui.material.ripple;

import ui.annotation.ApiMarker;
import ui.interaction.InteractionTracker;
import ui.runtime.Composer;
import ui.runtime.MutableStateHolder;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

@ApiMarker
public final class RippleHost extends BaseRipple {
    public RippleHost() {
        super();
        throw null;
    }

    @Override
    public final RippleInstance createRipple(InteractionTracker interactionSource, boolean bounded, float radius, MutableStateHolder mutableStateHolder, MutableStateHolder mutableStateHolder2, Composer composer, int changed) {
        composer.H(331259447);
        View view = (View) composer.I(AndroidCompositionLocals_androidKt.f_4);
        ViewGroup group = RippleContainers.findContainer(view);
        // recreate when the interaction source, this ripple or the container changed
        boolean invalid = ((changed & 0xe ^ 6) > 4 && composer.G(interactionSource) || (changed & 6) == 4)
                | ((0x70000 & changed ^ 0x30000) > 131072 && composer.G(this) || (changed & 0x30000) == 131072) | composer.G(group);
        Object cached = composer.h();
        // A fresh instance is also built when h() returns the Composer.a_2.a value, and it is
        // handed to v.
        if (invalid || cached == Composer.a_2.a) {
            cached = new RippleInstance(bounded, radius, mutableStateHolder, mutableStateHolder2, group);
            composer.v(cached);
        }
        RippleInstance instance = (RippleInstance) cached;
        composer.u();
        return instance;
    }

    public RippleHost(boolean bounded, float radius, MutableStateHolder color) {
        super(bounded, radius, color);
    }
}
